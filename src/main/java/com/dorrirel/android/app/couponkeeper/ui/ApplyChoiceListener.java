/*
 * Dialog button handler that imports the file named in the fragment's pendingFileName, read when
 * the button is pressed rather than when the listener is built.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class ApplyChoiceListener implements DialogInterface.OnClickListener {
    ApplyChoiceListener(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.startImportFile(owner.pendingFileName);
    }

    final DataManagementFragment owner;
}
