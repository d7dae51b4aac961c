package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 *	Edit Button Listener
 */
final class EditButtonListener implements View.OnClickListener {
	/**
	 * On click.
	 *
	 * @param view the view
	 */
	@Override
	public final void onClick(View view) {
		// Show edit mode
		fragment.openEditor();
	}
	
	/**
	 * Instantiates a new edit button listener.
	 *
	 * @param fragment the detail fragment
	 */
	EditButtonListener(CouponDetailFragment fragment)  { this.fragment = fragment; }
	/**
	 * Opens the editor on the current coupon with request type TYPE_EDIT.
	 */
	final CouponDetailFragment fragment;
}
