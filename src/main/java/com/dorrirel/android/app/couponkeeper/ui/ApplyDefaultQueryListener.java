package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button listener that exports with the captured refresh flag and no query.
 */
final class ApplyDefaultQueryListener implements DialogInterface.OnClickListener {
    ApplyDefaultQueryListener(DataManagementFragment dataManagementFragment, boolean flag) {
        owner = dataManagementFragment;
        refresh = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Null is passed on purpose; how a missing query is handled is left to exportWithFilter.
        owner.exportWithFilter(refresh, null);
    }

    final DataManagementFragment owner;
    private final boolean refresh;
}
