package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Ignore button; no action beyond the dialog closing by default.
 */
final class DialogIgnoreListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    DialogIgnoreListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {

    }
}
