package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Image pop-up menu of the coupon form: row 0 deletes the photo, row 1 takes it again.
 */
final class ImageMenuItemClickListener implements AdapterView.OnItemClickListener {
	final CouponDetailRequest fragment;

	ImageMenuItemClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is dismissed before acting, so it closes even for positions other than 0 or 1.
		fragment.imageMenu.dismiss();
		if (position == 0)
			fragment.clearImage();
		else if (position == 1)
			fragment.startCameraCapture();
	}
}
