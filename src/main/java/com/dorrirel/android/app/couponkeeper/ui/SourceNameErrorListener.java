package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Closes the "name already exists" or "reserved name" notice. No source is saved.
 */
final class SourceNameErrorListener implements
		DialogInterface.OnClickListener {
	
	final SourceSettingFragment owner;
	
	SourceNameErrorListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Uses cancel() rather than dismiss(), so an OnCancelListener set on the notice also runs.
		dialog.cancel();
	}
}
