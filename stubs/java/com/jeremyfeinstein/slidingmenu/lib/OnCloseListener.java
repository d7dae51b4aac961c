package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the sliding-menu library's close listener (not served): SlidingMenu calls onClose() when the content is
 * shown again.
 */
public interface OnCloseListener {

	void onClose();
}
