/*
 * Dialog button handler that cancels the dialog that raised the click, which also fires any cancel
 * listener set on that dialog.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final DataManagementFragment owner;
}
