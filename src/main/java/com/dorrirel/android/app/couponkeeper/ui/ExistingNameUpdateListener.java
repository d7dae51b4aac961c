package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Closes the "name already exists" notice after a rename. The edit dialog is not reopened.
 */
final class ExistingNameUpdateListener implements
		DialogInterface.OnClickListener {
	
	final SourceSettingFragment owner;
	
	ExistingNameUpdateListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
