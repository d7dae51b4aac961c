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
		fragment.showCouponImage();
	}
	
	/**
	 * Instantiates a new image click listener.
	 *
	 * @param fragment the detail fragment
	 */
	ImageClickListener(CouponDetailFragment fragment)  { this.fragment = fragment; }
	final CouponDetailFragment fragment;
}
