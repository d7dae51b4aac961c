package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class PickerNegativeListener implements DialogInterface.OnClickListener {
	
	final ImportFragment owner;
	
	PickerNegativeListener(ImportFragment importFragment) {
		owner=importFragment;
	}
	
	/**
	 * Cancel rather than dismiss, so the cancel listener runs and the ad is hidden.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
