package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 *	More Button Listener
 */
final class MoreButtonListener implements View.OnClickListener {
	/**
	 * On click.
	 *
	 * @param view the view
	 */
	@Override
	public final void onClick(View view) {
		// Show menu
		_fragment.showMenu();
	}
	
	/**
	 * Instantiates a new more button listener.
	 *
	 * @param f the f
	 */
	MoreButtonListener(CouponDetailFragment f)  { this._fragment = f; }
	/**
	 * Opens the popup menu anchored to the more button.
	 */
	final CouponDetailFragment _fragment;
}
