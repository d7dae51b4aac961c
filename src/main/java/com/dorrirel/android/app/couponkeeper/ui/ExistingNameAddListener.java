package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Closes the "name already exists" notice after an add. No source is created.
 */
final class ExistingNameAddListener implements
		DialogInterface.OnClickListener {
	
	final SourceSettingFragment owner;
	
	ExistingNameAddListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
