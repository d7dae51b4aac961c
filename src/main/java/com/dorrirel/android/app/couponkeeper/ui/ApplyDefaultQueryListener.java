package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button listener that exports with the captured image flag and no query.
 */
final class ApplyDefaultQueryListener implements DialogInterface.OnClickListener {
    ApplyDefaultQueryListener(DataManagementFragment dataManagementFragment, boolean withImage) {
        owner = dataManagementFragment;
        this.withImage = withImage;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Null is passed on purpose; how a missing query is handled is left to exportWithFilter.
        owner.exportWithFilter(withImage, null);
    }

    final DataManagementFragment owner;
    private final boolean withImage;
}
