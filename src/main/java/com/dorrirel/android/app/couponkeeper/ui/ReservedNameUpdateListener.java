package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Closes the "reserved name" notice after a rename. The source keeps its old name.
 */
final class ReservedNameUpdateListener implements
		DialogInterface.OnClickListener {
	
	final SourceSettingFragment owner;
	
	ReservedNameUpdateListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
