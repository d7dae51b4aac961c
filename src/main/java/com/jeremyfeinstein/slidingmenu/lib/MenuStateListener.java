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
		// 0 notifies menu.d and 1 notifies menu.e, each when it is set (the app sets no menu.e).
		if (what == 0) {
			if (menu.d != null) {
				menu.d.a();
			}
		} else if (what == 1) {
			if (menu.e != null) {
				menu.e.a();
			}
		}
	}
}
