package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog, so any cancel listener on that dialog runs
 * too.
 */
final class CancelDialogListener7 implements
		DialogInterface.OnClickListener {
	final DataManagementFragment owner;

	CancelDialogListener7(DataManagementFragment fragment) {
		owner = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
