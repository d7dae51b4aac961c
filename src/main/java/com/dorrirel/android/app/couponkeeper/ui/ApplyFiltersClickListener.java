/*
 * View click handler that calls the filter fragment's applyFilters, which commits the pending
 * selections and returns to the coupon list.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ApplyFiltersClickListener implements View.OnClickListener {
    ApplyFiltersClickListener(CouponFilterFragment filterFragment) {
        owner = filterFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.applyFilters();
    }

    final CouponFilterFragment owner;
}
