package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class PickerDismissListener implements DialogInterface.OnCancelListener {
	
	final ImportFragment owner;
	
	PickerDismissListener(ImportFragment importFragment) {
		owner=importFragment;
	}
	
	/**
	 * Hides the bottom ad on cancel, the same as the other picker cancel listeners.
	 */
	public void onCancel(DialogInterface dialog) {
		owner.hideBottomAd();
	}
}
