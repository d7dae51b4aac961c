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
		fragment.showMenu();
	}
	
	/**
	 * Instantiates a new more button listener.
	 *
	 * @param fragment the detail fragment
	 */
	MoreButtonListener(CouponDetailFragment fragment)  { this.fragment = fragment; }
	/**
	 * Opens the popup menu anchored to the more button.
	 */
	final CouponDetailFragment fragment;
}
