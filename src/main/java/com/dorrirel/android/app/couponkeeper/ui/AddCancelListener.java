package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel on the add dialog. The dialog closes by itself and nothing is saved.
 */
final class AddCancelListener implements DialogInterface.OnClickListener {
	final SourceSettingFragment owner;
	
	AddCancelListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
