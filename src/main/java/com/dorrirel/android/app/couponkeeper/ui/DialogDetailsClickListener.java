package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Despite the name, a tap here checks the scan limit.
 */
final class DialogDetailsClickListener implements View.OnClickListener {

    final AddCouponFragment fragment;

    DialogDetailsClickListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
		fragment.checkScanLimit();
    }
}
