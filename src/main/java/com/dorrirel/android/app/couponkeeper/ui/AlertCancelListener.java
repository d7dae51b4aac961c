package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Same behaviour as the other cancel listeners; cancelling triggers the dialog's cancel callbacks.
 */
final class AlertCancelListener implements DialogInterface.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	AlertCancelListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
