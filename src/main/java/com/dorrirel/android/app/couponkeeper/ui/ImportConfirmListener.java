package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Confirm handler that imports the file given when the listener was created.
 */
final class ImportConfirmListener implements DialogInterface.OnClickListener {

	final ImportFragment owner;
	private final Uri uri;

	ImportConfirmListener(ImportFragment importFragment, Uri uri) {
		owner = importFragment;
		this.uri = uri;
	}

	/**
	 * The Uri is fixed at construction, so confirming imports exactly the file this dialog named.
	 */
	public void onClick(DialogInterface dialog, int which) {
		owner.startImport(uri);
	}
}
