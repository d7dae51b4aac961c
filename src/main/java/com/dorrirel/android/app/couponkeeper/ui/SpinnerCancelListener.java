/*
 * Dialog button handler with an empty onClick, so a click leaves the coupon fields that
 * SpinnerConfirmListener changes untouched.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class SpinnerCancelListener implements DialogInterface.OnClickListener {

    final FoundCouponFragment fragment;

    SpinnerCancelListener(FoundCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {

    }
}
