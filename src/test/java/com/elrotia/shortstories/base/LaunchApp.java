/*
 * Finds the launcher activity through the package manager instead of naming a class, runs it
 * through its full lifecycle, and prints each list row's title to standard output without
 * asserting anything.
 */
package com.elrotia.shortstories.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * Starts the app from its launcher intent, with Robolectric as its host,
 * and prints each row of the story list it shows
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// The class is loaded by the name in the intent's component, and asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		ListView storyList = (ListView) activity.findViewById(R.id.storyList);
		ListAdapter adapter = storyList.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null recycled view makes the adapter build a fresh row for each position.
			TextView row = (TextView) adapter.getView(i, null, storyList).findViewById(R.id.storyNameTxt);
			System.out.println(row.getText());
		}
	}
}
