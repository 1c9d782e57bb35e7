/*
 * List adapter that shows each story title prefixed with its one-based number, e.g. position 0
 * titled X shows "1. X", and applies the application font to every row.
 */
package com.elrotia.shortstories.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class StoryListAdapter extends BaseAdapter {
	
	private List<String> storyList;
	private Context ctx;
	private LayoutInflater inflater;
	private int totalSize;
	private int resID;

	public StoryListAdapter(Context ctx,  int resID, List<String> storyList){
		this.ctx=ctx;
		this.resID=resID;
		this.storyList=storyList;
		// The count is fixed here; later changes to the list do not change it.
		totalSize=storyList.size();
		inflater=LayoutInflater.from(this.ctx);
	}
	
	@Override
	public int getCount() {
		return totalSize;
	}

	@Override
	public Object getItem(int position) {
		return storyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewGroup rootView;
		if(convertView==null)
			convertView=inflater.inflate(resID, null);
		
		TextView storyName=(TextView)convertView.findViewById(R.id.storyNameTxt);
		storyName.setText((position+1)+". "+storyList.get(position));
		
		rootView=(ViewGroup)convertView.findViewById(R.id.storylist_linear);
		
		// The font is reapplied on every bind, including recycled rows.
		StoryApplication myApp = (StoryApplication) ctx.getApplicationContext();
		myApp.setFont(rootView);
		
		return convertView;
	}

}
