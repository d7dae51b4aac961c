package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the sliding-menu library's menu state listener (not served): SlidingMenu calls a(0) when the menu
 * opens and a(1) when the content is shown again.
 */
public interface d {

	void a(int what);
}
