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
		_fragment.openEditor();
	}
	
	/**
	 * Instantiates a new edits the button listener.
	 *
	 * @param f the f
	 */
	EditButtonListener(CouponDetailFragment f)  { this._fragment = f; }
	/**
	 * Opens the editor on the current coupon with request type 0.
	 */
	final CouponDetailFragment _fragment;
}
