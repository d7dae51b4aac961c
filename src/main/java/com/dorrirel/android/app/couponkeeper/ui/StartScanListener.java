/*
 * Dialog button handler that asks the add-coupon fragment to start the scan activity, with no
 * checks of its own.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class StartScanListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    StartScanListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {

    	fragment.startScanActivity();

    }
}
