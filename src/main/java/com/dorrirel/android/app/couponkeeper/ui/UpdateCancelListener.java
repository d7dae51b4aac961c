package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel on the rename dialog. The source keeps its old name.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final SourceSettingFragment owner;
	
	UpdateCancelListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
