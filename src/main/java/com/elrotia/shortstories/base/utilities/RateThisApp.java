package com.elrotia.shortstories.base.utilities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

/**
 * Decides when to ask for a rating. Every count and flag lives in the "RateThisApp" preferences,
 * so clearing that file starts the whole cycle again.
 */
public class RateThisApp {

	/*
	 * The rating dialog is due after this many starts,
	 * or this many days after the first start
	 */
	private static final int LAUNCH_TIMES = 10;
	private static final int INSTALL_DAYS = 7;

	private static final String PREF_NAME = "RateThisApp";
	private static final String KEY_INSTALL_DATE = "installDate";
	private static final String KEY_LAUNCH_TIMES = "launchTimes";
	private static final String KEY_OPT_OUT = "optOut";

	/*
	 * Counts the starts and keeps the date of the first one
	 */
	public static void onStart(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A stored 0 means no first start yet, so the date is written once. Only "Later" moves it
		// after that.
		if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0)
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		// commit() writes before returning, so a check made right after sees the new count.
		editor.commit();
	}

	/*
	 * Asks the user to rate the app once it is due,
	 * unless the user has already rated or declined
	 */
	public static void showRateDialogIfNeeded(final Context ctx) {
		final SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_OPT_OUT, false))
			return;
		// With no stored date this falls back to now, giving 0 days, so only the start count can
		// make the dialog due.
		long firstStart = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		// Whole days, rounded down: 6 days 23 hours gives 6, which is not yet due.
		long days = (System.currentTimeMillis() - firstStart) / DateUtils.DAY_IN_MILLIS;
		// The dialog is due once either limit is reached: 10 starts, or 7 full days.
		if (prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES && days < INSTALL_DAYS)
			return;

		new AlertDialog.Builder(ctx)
				.setTitle("Rate this app")
				.setMessage("If you enjoy the stories, please take a moment to rate the app.")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							ctx.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + ctx.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// No app store to take the link
						}
						// Set even when the store could not open, so the prompt does not come
						// back.
						prefs.edit().putBoolean(KEY_OPT_OUT, true).commit();
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Start the count again
						prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
								.putInt(KEY_LAUNCH_TIMES, 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_OPT_OUT, true).commit();
					}
				}).show();
	}
}
