/*
 * Dialog button handler for the coupon list that cancels the clicked dialog, which also fires any
 * cancel listener set on it.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(CouponListFragment listFragment) {
        owner = listFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final CouponListFragment owner;
}
