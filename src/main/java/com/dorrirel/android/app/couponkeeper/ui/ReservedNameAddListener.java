package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Closes the "reserved name" notice after an add. No source is created.
 */
final class ReservedNameAddListener implements
		DialogInterface.OnClickListener {
	
	final SourceSettingFragment owner;
	
	ReservedNameAddListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	} 

}
