package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Hides the bottom ad whenever the picker dialog is cancelled.
 */
final class PickerCancelListener2 implements DialogInterface.OnCancelListener {
	
	final ImportFragment owner;
	
	PickerCancelListener2(ImportFragment importFragment) {
		owner=importFragment;
	}
	
	public void onCancel(DialogInterface dialog) {
		owner.hideBottomAd();
	}
}
