package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 *	Menu Button Listener
 */
final class MenuButtonListener implements View.OnClickListener {
	/**
	 * On click.
	 *
	 * @param view the view
	 */
	@Override
	public final void onClick(View view) {
		// Both the menu and more buttons only forward to the fragment, which owns all the actions.
		fragment.openMainMenu();
	}
	
	/**
	 * Instantiates a new menu button listener.
	 *
	 * @param fragment the detail fragment
	 */
	MenuButtonListener(CouponDetailFragment fragment)  { this.fragment = fragment; }
	final CouponDetailFragment fragment;
}
