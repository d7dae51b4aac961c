package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button handler that does nothing; the dialog still closes in the default way.
 */
final class DismissDialogListener4 implements
		DialogInterface.OnClickListener {
    final DataManagementFragment owner;

    DismissDialogListener4(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
