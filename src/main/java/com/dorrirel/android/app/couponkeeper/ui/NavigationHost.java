package com.dorrirel.android.app.couponkeeper.ui;

/**
 * The hardware keys that the host activity hands to the screen shown while the side menu is closed. Each method
 * returns true when the screen has consumed the key.
 */
public interface NavigationHost {

	/** The MENU key. */
	boolean onMenuKey();

	/** The BACK key. */
	boolean onBackKey();

	/** The SEARCH key. */
	boolean onSearchKey();
}
