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
		_fragment.openMainMenu();
	}
	
	/**
	 * Instantiates a new menu button listener.
	 *
	 * @param f the f
	 */
	MenuButtonListener(CouponDetailFragment f)  { _fragment = f; }
	final CouponDetailFragment _fragment;
}
