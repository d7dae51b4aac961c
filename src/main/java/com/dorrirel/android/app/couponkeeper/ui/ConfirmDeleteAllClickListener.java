/*
 * Forwards a click on its view to the owning fragment's confirmDeleteAll, using the fragment
 * reference passed to the constructor.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ConfirmDeleteAllClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ConfirmDeleteAllClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.confirmDeleteAll();
    }
}
