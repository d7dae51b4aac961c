package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 *	Image Click Listener
 */
final class ImageClickListener implements View.OnClickListener {
	/**
	 * On click.
	 *
	 * @param view the view
	 */
	@Override
	public final void onClick(View view) {
		// Opens the full-size image dialog, which does nothing when no image file exists.
		_fragment.showCouponImage();
	}
	
	/**
	 * Instantiates a new image click listener.
	 *
	 * @param f the f
	 */
	ImageClickListener(CouponDetailFragment f)  { this._fragment = f; }
	final CouponDetailFragment _fragment;
}
