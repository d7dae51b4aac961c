package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Confirm handler that imports the one file named when the listener was created.
 */
final class ImportFileClickListener implements
		DialogInterface.OnClickListener {
	/**
	 * The fragment that runs the import. Besides this field, the listener keeps only the file name
	 * it was built with.
	 */
	final DataManagementFragment owner;
	private final String fileName;

     ImportFileClickListener(DataManagementFragment dataManagementFragment, String fileName) {
		owner = dataManagementFragment;
		this.fileName = fileName;
	}

    public final void onClick(DialogInterface dialog, int which) {
        // The name is fixed when the listener is built, so each dialog imports only its own file.
        owner.startImportFile(fileName);
    }
}
