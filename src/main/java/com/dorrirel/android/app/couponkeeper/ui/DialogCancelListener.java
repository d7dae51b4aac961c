/*
 * Cancels the dialog whose button was tapped, whatever button index arrives; the form reference is
 * only stored.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	DialogCancelListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
