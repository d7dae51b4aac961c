package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the sliding-menu library's open listener (not served): SlidingMenu calls a() when the menu opens.
 */
public interface k {

	void a();
}
