package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancels the dialog, which also fires its cancel listener, if any.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    DialogDismissListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
    }
}
