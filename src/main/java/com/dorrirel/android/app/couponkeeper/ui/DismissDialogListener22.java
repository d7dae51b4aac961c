package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button handler that does nothing; the dialog still closes in the default way.
 */
final class DismissDialogListener22 implements
		DialogInterface.OnClickListener {
    final DataManagementFragment owner;

     DismissDialogListener22(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
