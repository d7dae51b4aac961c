package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancels the picker dialog so no value is applied.
 */
final class PickerCancelListener  implements DialogInterface.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	PickerCancelListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
