/*
 * Dialog button that calls cancel instead of dismissing, so any cancel listener on that dialog
 * also runs.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class ImportDialogCancelListener implements DialogInterface.OnClickListener {
	
	final ImportFragment owner;
	
	ImportDialogCancelListener(ImportFragment importFragment) {
		owner=importFragment;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
