package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the sliding-menu library's open listener (not served): SlidingMenu calls onOpen() when the menu opens.
 */
public interface OnOpenListener {

	void onOpen();
}
