package com.elrotia.shortstories.base;

/**
 * currentIndex is 1-based. StoryPagerAdapter passes the pager position plus one.
 */
public interface ActivityListener {

	/*
	 * Updates the title
	 * Eg. "3 of 12"
	 * Means Story 3 is being viewed out of total 12
	 */
	void setUpdatedTitle(int currentIndex, int totalCount);
}
