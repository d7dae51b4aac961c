/*
 * View click handler that opens the main menu through the filter fragment's openMainMenu,
 * whichever view was clicked.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class FilterMenuClickListener implements View.OnClickListener {
    FilterMenuClickListener(CouponFilterFragment filterFragment) {
        owner = filterFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openMainMenu();
    }

    final CouponFilterFragment owner;
}
