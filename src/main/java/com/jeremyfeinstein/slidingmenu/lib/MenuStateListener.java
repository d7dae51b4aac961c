package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Forwards the menu state code to SlidingMenu's listeners.
 */
final class MenuStateListener implements OnPageChangeListener {

	private SlidingMenu	menu;

	MenuStateListener(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onPageSelected(int what) {
		// 0 notifies the open listener and 1 the close listener, each when it is set (the app sets no close listener).
		if (what == 0) {
			if (menu.openListener != null) {
				menu.openListener.onOpen();
			}
		} else if (what == 1) {
			if (menu.closeListener != null) {
				menu.closeListener.onClose();
			}
		}
	}
}
