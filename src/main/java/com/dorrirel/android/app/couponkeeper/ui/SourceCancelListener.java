package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel on the add, rename or delete dialog. The dialog closes by itself and nothing changes.
 */
final class SourceCancelListener implements DialogInterface.OnClickListener {
	final SourceSettingFragment owner;
	
	SourceCancelListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	/**
	 * The button dismisses rather than cancels, so no OnCancelListener runs here.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
