package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the sliding-menu library's menu state listener (not served): SlidingMenu calls onPageSelected(0) when
 * the menu opens and onPageSelected(1) when the content is shown again.
 */
public interface OnPageChangeListener {

	void onPageSelected(int what);
}
