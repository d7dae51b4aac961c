package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class PickerBackListener implements DialogInterface.OnCancelListener
{

	PickerBackListener(ImportFragment importFragment)
	{
		super();
		owner = importFragment;
	}

	/**
	 * Cancel by back key or outside touch also hides the bottom ad.
	 */
	public void onCancel(DialogInterface dialogInterface)
	{
		owner.hideBottomAd();
	}

	final ImportFragment owner;
}
