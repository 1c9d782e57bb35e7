/*
 * Shows the story titles from the storySubject1 string array in a list and, when a row is tapped,
 * opens the story screen at that row's position. onCreate calls initVars before attaching the
 * adapter, because the list view field is only set there. The tapped position is kept so that
 * onRestart, on return from a story, scrolls the list back to it and lets RateThisApp decide
 * whether to show its rating dialog.
 */
package com.elrotia.shortstories.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrotia.shortstories.base.AppConstants;
import com.elrotia.shortstories.base.R;
import com.elrotia.shortstories.base.StoryApplication;
import com.elrotia.shortstories.base.StoryListAdapter;
import com.elrotia.shortstories.base.utilities.RateThisApp;

import java.util.Arrays;
import java.util.List;

public class StoryListActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView storyListView;
	private List<String> storyList;
	/**
	 * Position of the last tapped row; it stays zero until a row is tapped, so a restart before
	 * any tap scrolls to the top.
	 */
	private int mSelectedStoryListPosn = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storylist_layout);
		initVars();

		storyList = getAllStories();

		StoryListAdapter adapter = new StoryListAdapter(this,
				R.layout.storylist_row, storyList);
		storyListView.setAdapter(adapter);
		storyListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initVars() {
		LinearLayout root = (LinearLayout) findViewById(R.id.storylist_linear);
		StoryApplication application = (StoryApplication) getApplication();
		application.setFont(root); // Apply the app font to all views of the layout

		storyListView = (ListView) findViewById(R.id.storyList);
	}

	private List<String> getAllStories() {
		// Returns a fixed-size list backed by the resource array; the story screen reads the same
		// array for its subjects, so row positions match pager pages.
		return Arrays.asList(getResources()
				.getStringArray(R.array.storySubject1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(this, StoryScreenActivity.class);
		// The extra is the zero-based row index, which the story screen uses as its starting pager
		// page, e.g. tapping the third row sends 2.
		intent.putExtra(AppConstants.SELECTED_STORY_POS, pos);
		startActivity(intent);

		mSelectedStoryListPosn = pos;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Select the supposed position of listview on back from a Story.
		storyListView.setSelection(mSelectedStoryListPosn);

		// To show Rating Dialog if needed
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
