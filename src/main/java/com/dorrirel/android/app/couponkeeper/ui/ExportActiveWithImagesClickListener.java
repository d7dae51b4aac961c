package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a view click to the fragment's filtered export with images.
 */
final class ExportActiveWithImagesClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportActiveWithImagesClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        // true is the image flag, so the export includes the coupon images.
        owner.exportCoupons(true);
    }
}
