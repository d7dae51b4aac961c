package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button handler that does nothing beyond the default dismiss.
 */
final class DialogEmptyListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    DialogEmptyListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
    	
    }
}
