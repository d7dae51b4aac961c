package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel button handler; cancel fires the dialog's cancel listener, if any.
 */
final class DialogCancelListener2 implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    DialogCancelListener2(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
