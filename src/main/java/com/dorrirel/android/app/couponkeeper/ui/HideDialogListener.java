package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button listener that cancels the dialog; the clicked button index is ignored.
 */
final class HideDialogListener implements DialogInterface.OnClickListener {
    HideDialogListener(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    final DataManagementFragment owner;
}
