/*
 * Pager adapter that builds one page per story, with a title from storySub1List, an optional
 * subtitle from storySub2List and body text loaded through StoryApplication by position. The page
 * count comes from the first list, so storySub2List must be at least as long. When a page becomes
 * primary the listener gets a one-based index and the total, and the source button posts the
 * zero-based position to the handler.
 */
package com.elrotia.shortstories.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class StoryPagerAdapter extends PagerAdapter {

	private Context ctx;
	private List<String> storySub1List;
	private List<String> storySub2List;
	private int totalStories;
	private ActivityListener storyIndexListener;
	private Handler storySourceHandler;
	
	public StoryPagerAdapter(Context ctx, Handler mSourceHandler,List<String> storySub1List,List<String> storySub2List,ActivityListener storyIndexListener){
		this.ctx=ctx;
		this.storyIndexListener=storyIndexListener;
		this.storySub1List=storySub1List;
		this.storySub2List=storySub2List;
		totalStories=this.storySub1List.size();
		storySourceHandler=mSourceHandler;
	}
	
	@Override
	public int getCount() {
		return totalStories;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Log.d("StoryDebug", "setPrimaryItem() Position : "+position);
		// Page position 2 of 12 is reported as 3 of 12.
		storyIndexListener.setUpdatedTitle(position+1,totalStories);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup,final int position) {
		ViewGroup rootView;
		View view=LayoutInflater.from(ctx).inflate(R.layout.story_row,null);
		TextView storySub1=(TextView)view.findViewById(R.id.storySub1_txt);
		TextView storySub2=(TextView)view.findViewById(R.id.storySub2_txt);
		TextView storyBody=(TextView)view.findViewById(R.id.storyBody_txt);
		Button storySourceBtn=(Button)view.findViewById(R.id.storySourceBtn);
		rootView=(ViewGroup)view.findViewById(R.id.story_root_relative);
		
		StoryApplication myApp = (StoryApplication) ctx.getApplicationContext();
		myApp.setFont(rootView);
		// Each page is freshly inflated, so the size offset starts from the layout's sizes and
		// does not build up across pages.
		myApp.setFontsSize(rootView);
		
		storySub1.setText(Html.fromHtml("<u>"+storySub1List.get(position)+"</u>"));
		// A blank or whitespace-only subtitle hides the view instead of showing empty parentheses.
		if(!storySub2List.get(position).trim().isEmpty())
			storySub2.setText("("+storySub2List.get(position)+")");
		else
			storySub2.setVisibility(View.GONE);
		
		storySourceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMessage(position);
			}
		});
		
		// Page position 0 reads story0.txt.
		String story=myApp.getStoryFromAssets(position);
		
		storyBody.setText(story);
		
		// The page view itself is the key object, matched by isViewFromObject.
		viewGroup.addView(view, 0);
		view.setTag("Position");
		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		 collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	/*
	 * Passes the clicked story position to the source handler
	 */
	private void sendMessage(int position) {
		if (storySourceHandler != null) {
			// The position travels boxed as an Integer in obj, with no what code.
			Message m=Message.obtain();
			m.obj=position;
			storySourceHandler.sendMessage(m);
		}
	}

}
