package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Despite the name, this button sends an error report.
 */
final class DialogRefreshListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    DialogRefreshListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
		fragment.sendErrorReport();
		
    }
}
