package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing, so the press has only the dialog's own default effect,
 * such as an alert dialog dismissing itself.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final DataManagementFragment owner;
}
