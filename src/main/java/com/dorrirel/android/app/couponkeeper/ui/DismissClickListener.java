package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button listener that cancels the dialog, so any cancel listener on it also runs.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    final DataManagementFragment owner;
}
