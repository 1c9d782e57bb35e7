package com.elrotia.shortstories.base;

public final class AppConstants {

	public static String SELECTED_STORY_POS = "selectedStoryPos";
	
	/*
	 * Font Size 
	 */
	public static int mSMALL_TEXT = 101;
	public static int mNORMAL_TEXT = 102;
	public static int mLARGE_TEXT = 103;
	public static int mHUGE_TEXT = 104;

	public static String SHARED_FILE = "SharedFile";
	public static String SELECTED_FONT_SIZE = "selectedFontSize";
}
