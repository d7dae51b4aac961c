/*
 * Forwards a click on its view to the owning fragment's exportAllNoImages, using the fragment
 * reference passed to the constructor.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ExportAllNoImagesClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportAllNoImagesClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.exportAllNoImages();
    }
}
