package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Scan button of the add screen: the scan limit is checked before the scanner starts.
 */
final class ScanButtonClickListener implements View.OnClickListener {

    final AddCouponFragment fragment;

    ScanButtonClickListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
		// Goes through checkScanLimit, not startScanActivity, so this button cannot skip the
		// limit.
		fragment.checkScanLimit();
    }
}
