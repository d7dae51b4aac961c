package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a view click to the fragment's CSV export of all coupons.
 */
final class ExportAllCsvClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportAllCsvClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.exportAllCsv();
    }
}
