package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Tap handler that opens the side menu from the add-coupon fragment's title button.
 */
final class AddMenuClickListener implements View.OnClickListener {

    final AddCouponFragment fragment;

    AddMenuClickListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any tap opens the side menu, and the tapped view is never read.
     */
    public final void onClick(View view) {
    	fragment.openMainMenu();
    }
}
