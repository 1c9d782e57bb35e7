/*
 * Shared preference keys and the four font-size codes used by the application's text sizing.
 */
package com.elrotia.shortstories.base;

public final class AppConstants {

	public static String SELECTED_STORY_POS = "selectedStoryPos";
	
	/*
	 * Font Size 
	 */
	public static final int mSMALL_TEXT = 101;
	/**
	 * Default code when no size has been saved.
	 */
	public static final int mNORMAL_TEXT = 102;
	public static final int mLARGE_TEXT = 103;
	public static final int mHUGE_TEXT = 104;

	public static String SHARED_FILE = "SharedFile";
	public static String SELECTED_FONT_SIZE = "selectedFontSize";
}
