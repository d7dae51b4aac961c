package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a view click to the fragment's export of all coupons to a .zip file on storage.
 */
final class ExportToStorageClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportToStorageClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        // The clicked view is ignored, and all of the export work is done in the fragment.
        owner.exportToStorage();
    }
}
