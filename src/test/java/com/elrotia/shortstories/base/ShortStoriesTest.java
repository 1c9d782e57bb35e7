/*
 * Drives the story list and the story screen through Robolectric and checks list rendering,
 * opening a story in the pager, swiping, the source button, font size, sharing, Back and Up
 * navigation, the rating prompt, font scaling and asset reading. The helpers share state: launch
 * sets the list controller, open builds on launch and sets the screen controller, and load must
 * follow open before any page is read. Because AsyncTask work goes to a paused executor, a story
 * only appears once load runs that queue and idles the main looper. Pages are found by their title
 * rather than by child index.
 */
package com.elrotia.shortstories.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.shortstories.base.activities.StoryListActivity;
import com.elrotia.shortstories.base.activities.StoryScreenActivity;
import com.elrotia.shortstories.base.utilities.RateThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ShortStoriesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Tasks queued here wait until runAll, so a test can see the screen while its story is still
	 * loading.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private ActivityController<StoryListActivity> list;
	private ActivityController<StoryScreenActivity> screen;

	@Before
	public void setUp() {
		// This must run before any activity starts so that the story screen's AsyncTask lands on
		// the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	// Starts the app from its launcher intent
	private ListView launch() {
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// The manifest's launcher must be the story list, or the later cast and list lookups would
		// not apply.
		assertEquals(StoryListActivity.class.getName(), intent.getComponent().getClassName());
		list = Robolectric.buildActivity(StoryListActivity.class, intent).setup();
		return (ListView) list.get().findViewById(R.id.storyList);
	}

	// Taps row k of the list and starts the story screen from the intent that the tap sent
	private StoryScreenActivity open(int k) {
		// performItemClick takes a zero-based position while k counts from one, so open(3) clicks
		// position 2.
		shadowOf(launch()).performItemClick(k - 1);
		// Robolectric records the started intent rather than starting the activity, so the screen
		// is built by hand from it after the list is paused and stopped as a real switch would do.
		Intent started = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(StoryScreenActivity.class.getName(), started.getComponent().getClassName());
		list.pause().stop();
		screen = Robolectric.buildActivity(StoryScreenActivity.class, started).setup();
		return screen.get();
	}

	// Lets the AsyncTask load the pager
	private ViewPager load() {
		// Runs the queued load task, then idles the main looper so the result posted back to the
		// UI thread is applied to the views.
		background.runAll();
		idle();
		return (ViewPager) screen.get().findViewById(R.id.storypager);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The pager's page that shows story k
	private View page(ViewPager pager, int k) {
		// Story k's title is entry k - 1 of storySubject1; null is returned when no child page
		// shows it.
		String title = ctx.getResources().getStringArray(R.array.storySubject1)[k - 1];
		for (int i = 0; i < pager.getChildCount(); i++)
			if (text(pager.getChildAt(i), R.id.storySub1_txt).getText().toString().equals(title))
				return pager.getChildAt(i);
		return null;
	}

	// Leaves the list for another app and comes back to it
	private void restart() {
		// The rating test relies on each such return to the list counting toward the prompt.
		list.pause().stop().restart().resume();
	}

	private boolean prompted() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog stays recorded after it closes, so isShowing tells a live prompt from
		// one already answered.
		return dialog != null && dialog.isShowing();
	}

	private String asset(String name) throws Exception {
		// The \A delimiter matches only at the start of input, so next returns the whole asset as
		// one token; an empty asset would throw NoSuchElementException.
		return new Scanner(ctx.getAssets().open(name)).useDelimiter("\\A").next();
	}

	private TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	@Test
	public void listShowsEachTitleInTheAppFont() {
		ListView storyList = launch();
		String[] titles = ctx.getResources().getStringArray(R.array.storySubject1);
		assertEquals(titles.length, storyList.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			TextView row = text(storyList.getAdapter().getView(i, null, storyList), R.id.storyNameTxt);
			// Rows are numbered from one, so the first row reads "1. " followed by the first
			// title.
			assertEquals((i + 1) + ". " + titles[i], row.getText().toString());
			assertEquals(Typeface.createFromAsset(ctx.getAssets(), "fonts/frankfurter.ttf"), row.getTypeface());
		}
	}

	@Test
	public void tappingARowReadsThatStoryInThePager() throws Exception {
		StoryScreenActivity activity = open(3);
		// Row 3 arrives as zero-based position 2.
		assertEquals(2, activity.getIntent().getIntExtra(AppConstants.SELECTED_STORY_POS, -1));
		// Before load, the progress bar shows and the pager is invisible rather than gone.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingStoryBar).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.storypager).getVisibility());

		ViewPager pager = load();
		assertEquals(View.GONE, activity.findViewById(R.id.loadingStoryBar).getVisibility());
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Item 2 is the third story, and the title "3/3" is its one-based position over the three
		// stories.
		assertEquals(2, pager.getCurrentItem());
		Spanned title = (Spanned) text(page(pager, 3), R.id.storySub1_txt).getText();
		assertEquals(1, title.getSpans(0, title.length(), UnderlineSpan.class).length);
		// The third story's body matches story2.txt, so the story assets are numbered from zero.
		assertEquals(asset("story2.txt"), text(page(pager, 3), R.id.storyBody_txt).getText().toString());
		ActionBar actionBar = activity.getSupportActionBar();
		assertEquals("3/3", actionBar.getTitle());
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}

	@Test
	public void swipingUpdatesTheTitle() {
		open(1);
		// Moving to item 1 shows the second story, so the title becomes "2/3".
		load().setCurrentItem(1);
		assertEquals("2/3", screen.get().getSupportActionBar().getTitle());
	}

	@Test
	public void sourceButtonOpensTheUrlOrToastsWhenBlank() {
		StoryScreenActivity activity = open(1);
		ViewPager pager = load();
		page(pager, 1).findViewById(R.id.storySourceBtn).performClick();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The first story's link is entry 0 of storySourceUrls.
		assertEquals(Uri.parse(ctx.getResources().getStringArray(R.array.storySourceUrls)[0]), view.getData());

		pager.setCurrentItem(2);
		// For the third story the tap only shows a toast and starts no activity.
		page(pager, 3).findViewById(R.id.storySourceBtn).performClick();
		idle();
		assertEquals("Sorry, Url not available", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void fontSizeChoiceRedrawsTheStoryAndHolds() {
		StoryScreenActivity activity = open(2);
		ViewPager pager = load();
		float normal = text(page(pager, 2), R.id.storyBody_txt).getTextSize();
		shadowOf(activity).clickMenuItem(R.id.action_font_size);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Font size", shadowOf(menu).getTitle());
		// Item 1 starts checked; clicking item 2 stores mLARGE_TEXT, which the body shows as five
		// pixels larger.
		assertTrue(((MenuItem) shadowOf(menu).getAdapter().getItem(1)).isChecked());

		shadowOf(menu).clickOnItem(2);
		idle();
		assertEquals(AppConstants.mLARGE_TEXT, ((StoryApplication) ctx).getFontSizeFromPref());
		// The redraw keeps the pager on the story that was open, and the title still reads "2/3".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", activity.getSupportActionBar().getTitle());
		assertEquals(normal + 5, text(page(pager, 2), R.id.storyBody_txt).getTextSize(), 0.01);

		// Opening another story after going back shows that the stored size still applies.
		activity.onBackPressed();
		open(3);
		assertEquals(normal + 5, text(page(load(), 3), R.id.storyBody_txt).getTextSize(), 0.01);
	}

	@Test
	public void shareSendsTheTitleSubtitleAndStory() throws Exception {
		StoryScreenActivity activity = open(1);
		load();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Story", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The subject is the title and the subtitle joined by a newline.
		assertEquals("The Lighthouse Keeper\n(A tale of the sea)", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(asset("story0.txt"), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void blankSubtitleIsHiddenAndLeftOutOfTheShareSubject() {
		StoryScreenActivity activity = open(2);
		ViewPager pager = load();
		assertEquals("(A tale of the sea)", text(page(pager, 1), R.id.storySub2_txt).getText().toString());
		// The second story's subtitle view is gone, and its share subject is the title alone with
		// no newline.
		assertEquals(View.GONE, text(page(pager, 2), R.id.storySub2_txt).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Paper Boats", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void backOrUpReturnsToTheListOnTheStoryLastOpened() {
		StoryScreenActivity activity = open(2);
		load();
		// The host hands Up on to the system with the parent named in the manifest
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		// The parent intent comes from the manifest, which is what the system uses for Up.
		assertEquals(StoryListActivity.class.getName(),
				activity.getSupportParentActivityIntent().getComponent().getClassName());

		activity = open(3);
		load();
		activity.onBackPressed();
		// Back finishes the screen; the list is then brought back by hand, and its selection is
		// position 2, the zero-based position of row 3, the story last opened.
		assertTrue(activity.isFinishing());
		screen.pause().stop().destroy();
		list.restart().resume();
		assertEquals(2, ((ListView) list.get().findViewById(R.id.storyList)).getSelectedItemPosition());
	}

	@Test
	public void ratingPromptComesOnceDueAndRateNowEndsIt() {
		launch();
		// Nine restarts after the launch bring no prompt; the tenth restart is the one that does.
		for (int i = 1; i < 10; i++) {
			restart();
			assertFalse(prompted());
		}
		restart();
		assertTrue(prompted());
		// Rate now opens the store page for this package and marks the prompt as answered.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.elrotia.shortstories.base"), market.getData());
		restart();
		assertFalse(prompted());

		// With no app store to take the link, Rate now still ends the prompt
		ctx.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().clear().commit();
		// With activity checking on, startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, which RateThisApp catches before it still stores the opt-out.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int i = 0; i < 10; i++)
			restart();
		assertTrue(prompted());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		restart();
		assertFalse(prompted());
	}

	@Test
	// Instrumented, RateThisApp reads the time from Robolectric's clock
	@Config(instrumentedPackages = "com.elrotia.shortstories.base.utilities")
	public void rateDialogIsDueAfterTenStartsOrSevenDaysUntilDeclined() {
		// The activity is used as the context because an AlertDialog needs an activity's window.
		Context activity = launch().getContext();
		// Nine starts with no time gone stay below both thresholds; the tenth reaches
		// LAUNCH_TIMES.
		for (int i = 0; i < 9; i++)
			RateThisApp.onStart(activity);
		RateThisApp.showRateDialogIfNeeded(activity);
		assertFalse(prompted());

		RateThisApp.onStart(activity);
		RateThisApp.showRateDialogIfNeeded(activity);
		assertTrue(prompted());
		// Later sets the count to zero and the first start to now, so one more start is not
		// enough.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		RateThisApp.onStart(activity);
		RateThisApp.showRateDialogIfNeeded(activity);
		assertFalse(prompted());

		// Seven days on the shadow clock give days = 7, which is not below INSTALL_DAYS, so the
		// prompt is due with only one start counted.
		ShadowSystemClock.advanceBy(Duration.ofDays(7));
		RateThisApp.showRateDialogIfNeeded(activity);
		assertTrue(prompted());
		// No thanks sets the opt-out, which is checked before the counts, so seven more days bring
		// no prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		ShadowSystemClock.advanceBy(Duration.ofDays(7));
		RateThisApp.showRateDialogIfNeeded(activity);
		assertFalse(prompted());
	}

	@Test
	// Above baseline density, where a pixel is no longer a scaled point
	@Config(qualifiers = "xhdpi")
	public void setFontsSizeChangesEachTextBySize() {
		// Each size is paired by index with its change in pixels, and the trailing 0 leaves the
		// text unchanged.
		int[] sizes = { AppConstants.mSMALL_TEXT, AppConstants.mNORMAL_TEXT, AppConstants.mLARGE_TEXT,
				AppConstants.mHUGE_TEXT, 0 };
		int[] changes = { -8, 0, 5, 10, 0 };
		StoryApplication app = (StoryApplication) ctx;
		for (int i = 0; i < sizes.length; i++) {
			// A fresh group and text each round keep every size acting on text that starts at
			// 20sp.
			LinearLayout group = new LinearLayout(ctx);
			TextView text = new TextView(ctx);
			text.setTextSize(20);
			// At xhdpi, 20sp is 40 pixels, and the check shows the change is added in raw pixels,
			// for example 40 + 5 = 45 for the large size.
			float before = text.getTextSize();
			group.addView(text);
			app.setFontSizeIntoPref(sizes[i]);
			app.setFontsSize(group);
			assertEquals(before + changes[i], text.getTextSize(), 0.01);
		}
	}

	@Test
	public void readAssetsFileJoinsTheLinesOfStory1() throws Exception {
		new ReadAssetsFile(ctx);
		// The expected text is story1.txt with every newline removed, so the lines are joined with
		// nothing between them.
		assertEquals(asset("story1.txt").replace("\n", ""), ReadAssetsFile.getFileContent());
	}
}
