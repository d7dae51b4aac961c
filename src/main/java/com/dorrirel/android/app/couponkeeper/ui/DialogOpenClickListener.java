package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Tap handler that opens the add-coupon fragment's dialog.
 */
final class DialogOpenClickListener implements View.OnClickListener {

    final AddCouponFragment fragment;

    DialogOpenClickListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
    	fragment.openDialog();
    }
}
