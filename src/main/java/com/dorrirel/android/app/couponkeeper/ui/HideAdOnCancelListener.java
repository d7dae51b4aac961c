package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Hides the bottom ad whenever an import dialog is cancelled.
 */
final class HideAdOnCancelListener implements DialogInterface.OnCancelListener {
	
	final ImportFragment owner;
	
	HideAdOnCancelListener(ImportFragment importFragment) {
		owner=importFragment;
	}
	
	public void onCancel(DialogInterface dialog) {
		// This runs only on a cancel, such as the back key, and not on a plain dismiss.
		owner.hideBottomAd();
	}
}
