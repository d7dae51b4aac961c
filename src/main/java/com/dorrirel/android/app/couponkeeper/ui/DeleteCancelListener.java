package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel on the delete dialog. Nothing is removed.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final SourceSettingFragment owner;
	
	DeleteCancelListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
