package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that opens the filter screen of the owning fragment.
 */
final class OpenFilterListener implements View.OnClickListener {
    OpenFilterListener(FoundCouponFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openFilter();
    }

    final FoundCouponFragment owner;
}
