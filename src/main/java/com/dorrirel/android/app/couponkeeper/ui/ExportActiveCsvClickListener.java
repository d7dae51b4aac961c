/*
 * Forwards a click on its view to the owning fragment's exportActiveCsv, using the fragment
 * reference passed to the constructor.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ExportActiveCsvClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportActiveCsvClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.exportActiveCsv();
    }
}
