/*
 * Applies a lazily loaded asset font and a preference-driven size offset to the direct children of
 * a view group, and loads story text from numbered assets. The adapters reach it through
 * getApplicationContext; the font is created on first use and cached in mFont.
 */
package com.elrotia.shortstories.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StoryApplication extends Application {

	private Typeface mFont = null;
	public StoryApplication() {
	}

	public void setFont(ViewGroup group) {

		if (checkFontsExist()) {
			int count = group.getChildCount();
			View v;
			for (int i = 0; i < count; i++) {
				v = group.getChildAt(i);
				// Only direct children are checked, not nested groups; Button extends TextView, so
				// the cast holds for both.
				if (v instanceof TextView || v instanceof Button) {
					((TextView) v).setTypeface(mFont);
				}
			}
		}
	}

	public void setFontsSize(ViewGroup group) {

		if (checkFontsExist()) {
			int count = group.getChildCount();
			View v;
			for (int i = 0; i < count; i++) {
				v = group.getChildAt(i);
				if (v instanceof TextView || v instanceof Button) {

					// The offset is added to the view's current pixel size, e.g. 40px at LARGE
					// becomes 45px, so applying it twice to the same views adds it twice.
					switch (getFontSizeFromPref()) {
					case AppConstants.mSMALL_TEXT:
						((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() - 8);
						break;
					case AppConstants.mNORMAL_TEXT:
						((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize());
						break;
					case AppConstants.mLARGE_TEXT:
						((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() + 5);
						break;
					case AppConstants.mHUGE_TEXT:
						((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() + 10);
						break;
					default:
						((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize());
						break;

					}
				}
			}
		}
	}

	/**
	 * Loads the font on the first call; later calls reuse the cached typeface.
	 */
	private boolean checkFontsExist() {
		boolean retVal = true;
		if (mFont == null) {
			mFont = Typeface.createFromAsset(getAssets(),
					"fonts/frankfurter.ttf");
			if (mFont == null)
				retVal = false;
		}
		return retVal;
	}
	
	public void setFontSizeIntoPref(int fontSize){
		SharedPreferences prefs = getSharedPreferences(AppConstants.SHARED_FILE, MODE_PRIVATE);
		// commit writes synchronously before returning.
		prefs.edit().putInt(AppConstants.SELECTED_FONT_SIZE, fontSize).commit();
	}
	
	
	public int getFontSizeFromPref(){
		SharedPreferences prefs = getSharedPreferences(AppConstants.SHARED_FILE, MODE_PRIVATE);
		// Falls back to NORMAL (102) when nothing is saved.
		return prefs.getInt(AppConstants.SELECTED_FONT_SIZE, AppConstants.mNORMAL_TEXT);
	}

	public String getStoryFromAssets(int pos) {
		StringBuilder buf = new StringBuilder();
		AssetManager mgr = getAssets();
		BufferedReader in = null;
		try {
			// The position is used as given, so position 0 opens story0.txt.
			String storyFileName="story"+pos+".txt";
			InputStream ims = mgr.open(storyFileName);
			in = new BufferedReader(new InputStreamReader(ims));
			String str;
			while ((str = in.readLine()) != null) {
				buf.append(str);
				// Each line gets a newline, so the text ends with a trailing break.
				buf.append("\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buf.toString();
	}
}
