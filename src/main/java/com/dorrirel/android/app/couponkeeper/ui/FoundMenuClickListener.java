package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that opens the side menu from the found-coupon title button.
 */
final class FoundMenuClickListener implements View.OnClickListener {
    FoundMenuClickListener(FoundCouponFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // This works from any view it is attached to, since the view argument is never read.
        owner.openMainMenu();
    }

    final FoundCouponFragment owner;
}
