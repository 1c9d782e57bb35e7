/*
 * Pages through stories in a ViewPager, starting at the position sent by the list screen, and
 * offers sharing, a font-size choice and opening a story's source link. onCreate sets up the
 * action bar and views, then starts an AsyncTask that reads the two subject arrays and builds the
 * pager adapter off the UI thread; onPostExecute attaches it and picks the start page. The adapter
 * reports the shown page through setUpdatedTitle, and currPosn holds it as a one-based number that
 * sharing and the font menu turn back into a zero-based page with currPosn - 1. Source links
 * arrive as Handler messages carrying the story position.
 */
package com.elrotia.shortstories.base.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elrotia.shortstories.base.ActivityListener;
import com.elrotia.shortstories.base.AppConstants;
import com.elrotia.shortstories.base.R;
import com.elrotia.shortstories.base.StoryApplication;
import com.elrotia.shortstories.base.StoryPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class StoryScreenActivity extends ActionBarActivity implements
		ActivityListener {
	private ProgressBar loadingStoryBar;
	private ViewPager storyPager;
	private StoryPagerAdapter storyPagerAdapter;
	private ActionBar actionBar;
	/**
	 * Set in doInBackground and read by shareStory with currPosn - 1 as the index, so both arrays
	 * must line up with the pager pages by story position.
	 */
	List<String> storySub1List, storySub2List;

	/**
	 * currPosn is the one-based page last reported by the adapter; tempCurrPosn copies it while
	 * the adapter is reattached in onContextItemSelected.
	 */
	private int currPosn = 0, tempCurrPosn = 0;
	private int totalStories;
	private StoryApplication mApplication = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_layout);

		mApplication = (StoryApplication) getApplicationContext();

		// Set up the action bar
		actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		initVars();
		// The task is a single field instance and an AsyncTask can execute only once, so the pager
		// is loaded once per creation of this activity.
		loadingStoryPagerAsyncTask.execute();
		// Registering the layout lets the font-size action item open the font context menu on it
		// through openContextMenu.
		registerForContextMenu(findViewById(R.id.storyScreenLayout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initVars() {
		LinearLayout root = (LinearLayout) findViewById(R.id.storyscreen_relative);
		StoryApplication application = (StoryApplication) getApplication();
		application.setFont(root); // Apply the app font to all views of the layout

		loadingStoryBar = (ProgressBar) findViewById(R.id.loadingStoryBar);
		storyPager = (ViewPager) findViewById(R.id.storypager);
	}

	// Interfaced from StoryPagerAdapter
	@Override
	public void setUpdatedTitle(int position, int storiesSize) {
		Log.d("StoryScreen", "setUpdatedTitle() Position : " + position);
		this.currPosn = position;
		this.totalStories = storiesSize;
		// runOnUiThread keeps the action bar change on the UI thread whichever thread calls this,
		// e.g. position 5 with 171 stories gives the title 5/171.
		runOnUiThread(runnerUpdateUI);
	}

	AsyncTask<String, String, String> loadingStoryPagerAsyncTask = new AsyncTask<String, String, String>() {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingStoryBar.setVisibility(View.VISIBLE);
			storyPager.setVisibility(View.INVISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread, so only resources are read and the adapter is built here;
			// the views are touched only in onPreExecute and onPostExecute.
			storySub1List = Arrays.asList(getResources().getStringArray(
					R.array.storySubject1));
			storySub2List = Arrays.asList(getResources().getStringArray(
					R.array.storySubject2));
			storyPagerAdapter = new StoryPagerAdapter(StoryScreenActivity.this,
					storySourceHandler, storySub1List, storySub2List,
					StoryScreenActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loadingStoryBar.setVisibility(View.GONE);
			storyPager.setVisibility(View.VISIBLE);
			storyPager.setAdapter(storyPagerAdapter);
			// A missing extra falls back to page 0, and the title shows that zero-based index plus
			// one, e.g. extra 2 gives a title starting with 3/.
			storyPager.setCurrentItem(getIntent().getIntExtra(
					AppConstants.SELECTED_STORY_POS, 0));
			actionBar.setTitle((getIntent().getIntExtra(
					AppConstants.SELECTED_STORY_POS, 0) + 1)
					+ "/171");

			super.onPostExecute(result);
		}
	};

	private Runnable runnerUpdateUI = new Runnable() {

		@Override
		public void run() {
			actionBar.setTitle(StoryScreenActivity.this.currPosn + "/"
					+ StoryScreenActivity.this.totalStories);
		}
	};

	// Interfaced from StoryPagerAdapter
	private Handler storySourceHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must hold an Integer story position; it is unboxed here and used directly as
			// an index into the source URL array.
			int selectedStoryPos = (int) msg.obj;
			launchStorySource(selectedStoryPos);

		}
	};

	private void launchStorySource(int selectedStoryPos) {
		String[] urlArr = getResources().getStringArray(
				R.array.storySourceUrls);
		// The position indexes storySourceUrls directly, so that array needs an entry for every
		// story; a blank or whitespace-only entry shows a toast instead of opening a viewer.
		String storySourceUrl = urlArr[selectedStoryPos];
		if (!storySourceUrl.trim().isEmpty()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(storySourceUrl));
			startActivity(i);
		} else
			Toast.makeText(this, "Sorry, Url not available", Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Cancelling on pause means that, if loading has not finished, onPostExecute does not run,
		// so the pager is left hidden and without an adapter.
		loadingStoryPagerAsyncTask.cancel(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Working on options menu for share menu item
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.storyscreen_main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item, including home/up, gets only the superclass result.
		if (item.getItemId() == R.id.action_font_size)
			openContextMenu(findViewById(R.id.storyScreenLayout));
		else if (item.getItemId() == R.id.action_share)
			shareStory(); // Launch share intent with selected story subject and
							// story
		return super.onOptionsItemSelected(item);
	}

	// Working on context menu to change font size
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle("Font size");
		getMenuInflater().inflate(R.menu.storyscreen_font_menu, menu);

		setHighlightSelectedFontSize(menu);
	}

	// To set default checked menuitem as per selected font size stored in Pref
	public void setHighlightSelectedFontSize(ContextMenu menu) {
		// Checks the item matching the stored size; each block scans the menu for one id and stops
		// at the first match, and a stored value equal to none of the four constants leaves
		// nothing checked.
		int selectedFontSize = mApplication.getFontSizeFromPref();
		if (selectedFontSize == AppConstants.mSMALL_TEXT)
			for (int i = 0; i < menu.size(); i++) {
				MenuItem mi = menu.getItem(i);
				if (mi.getItemId() == R.id.action_smallFont) {
					mi.setChecked(true);
					break;
				}
			}
		if (selectedFontSize == AppConstants.mNORMAL_TEXT)
			for (int i = 0; i < menu.size(); i++) {
				MenuItem mi = menu.getItem(i);
				if (mi.getItemId() == R.id.action_normalFont) {
					mi.setChecked(true);
					break;
				}
			}
		if (selectedFontSize == AppConstants.mLARGE_TEXT)
			for (int i = 0; i < menu.size(); i++) {
				MenuItem mi = menu.getItem(i);
				if (mi.getItemId() == R.id.action_largeFont) {
					mi.setChecked(true);
					break;
				}
			}
		if (selectedFontSize == AppConstants.mHUGE_TEXT)
			for (int i = 0; i < menu.size(); i++) {
				MenuItem mi = menu.getItem(i);
				if (mi.getItemId() == R.id.action_hugeFont) {
					mi.setChecked(true);
					break;
				}
			}
	}

	// If font size changed, it will bring the story to current position
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (mApplication == null)
			mApplication = (StoryApplication) getApplicationContext();

		// Writing small first means any item not matched below, small itself included, ends with
		// small stored.
		mApplication.setFontSizeIntoPref(AppConstants.mSMALL_TEXT); // Default
																	// case

		if (item.getItemId() == R.id.action_smallFont)
			; // Small font already stored as default
		else if (item.getItemId() == R.id.action_normalFont)
			mApplication.setFontSizeIntoPref(AppConstants.mNORMAL_TEXT);
		else if (item.getItemId() == R.id.action_largeFont)
			mApplication.setFontSizeIntoPref(AppConstants.mLARGE_TEXT);
		else if (item.getItemId() == R.id.action_hugeFont)
			mApplication.setFontSizeIntoPref(AppConstants.mHUGE_TEXT);

		// Set current storyposition
		tempCurrPosn = currPosn;

		// Set the zoom font value in each view
		storyPager.setAdapter(storyPagerAdapter);
		// To bring the story to current position
		storyPager.setCurrentItem(tempCurrPosn - 1);
		// The title is rebuilt from the saved one-based position and the total last reported by
		// the adapter, matching the page just restored at index tempCurrPosn - 1, e.g. title 4/171
		// returns to index 3.
		actionBar.setTitle(tempCurrPosn + "/" + totalStories);
		return true;
	}

	// Share full story
	public void shareStory() {
		if (mApplication == null)
			mApplication = (StoryApplication) getApplicationContext();

		// Here currPosn starts from 1. Hence 'currPosn -1' represents position
		// of story in viewpager
		// Get the text from position of story of Viewpager from StoryApplication
		String shareBody = mApplication.getStoryFromAssets(currPosn - 1);

		// Uses the same zero-based index as the story text, e.g. currPosn 1 reads index 0 of both
		// arrays; the second subject is added in parentheses on a new line only when it is not
		// blank.
		String StorySub1 = storySub1List.get(currPosn - 1);
		String StorySub2 = "";
		if (!storySub2List.get(currPosn - 1).trim().isEmpty())
			StorySub2 = "\n(" + storySub2List.get(currPosn - 1) + ")";

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				StorySub1 + StorySub2);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		// createChooser shows the chooser titled Share Story on each share instead of going
		// straight to a remembered default app.
		startActivity(Intent.createChooser(sharingIntent, "Share Story"));
	}
}
