/*
 * Dialog button handler that cancels the dialog it was clicked in, without calling into the
 * add-coupon fragment it holds.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class AddDialogCancelListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    AddDialogCancelListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
    }
}
