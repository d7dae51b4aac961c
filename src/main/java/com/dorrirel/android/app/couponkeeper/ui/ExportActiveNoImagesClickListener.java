package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a view click to the fragment's filtered export without images.
 */
final class ExportActiveNoImagesClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportActiveNoImagesClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        // false is the image flag, so the coupons are exported without their pictures.
        owner.exportCoupons(false);
    }
}
