package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a view click to the fragment's e-mail backup of all coupons with images; it has no
 * logic of its own.
 */
final class ExportAllWithImagesClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportAllWithImagesClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        // The view is ignored. Unlike the filtered exports, no image flag is passed here.
        owner.exportAllWithImages();
    }
}
