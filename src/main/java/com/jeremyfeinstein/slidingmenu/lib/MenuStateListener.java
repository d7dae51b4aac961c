package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Forwards the menu state code to SlidingMenu's listeners.
 */
final class MenuStateListener implements d {

	private SlidingMenu	menu;

	MenuStateListener(SlidingMenu sm) {
		menu = sm;
	}

	@Override
	public final void a(int what) {
		// 0 notifies menu.d when it is set; 1 only reads access$600 and does nothing else with it.
		if (what == 0) {
			if (menu.d != null) {
				menu.d.a();
			}
		} else if (what == 1) {
			if (SlidingMenu.access$600(menu) != null) {
				SlidingMenu.access$600(menu);
			}
		}
	}
}
