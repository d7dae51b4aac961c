/*
 * View click handler that calls the filter fragment's clearFilters, dropping category, source and
 * date filters and returning to the list.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ClearFiltersClickListener implements View.OnClickListener {
    ClearFiltersClickListener(CouponFilterFragment filterFragment) {
        owner = filterFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.clearFilters();
    }

    final CouponFilterFragment owner;
}
