package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Confirm handler that imports the one file named when the listener was created.
 */
final class DeleteKeyClickListener implements
		DialogInterface.OnClickListener {
	final DataManagementFragment owner;
	private final String settingKey;

     DeleteKeyClickListener(DataManagementFragment dataManagementFragment, String settingKey) {
		owner = dataManagementFragment;
		this.settingKey = settingKey;
	}

    public final void onClick(DialogInterface dialog, int which) {
        // The name is fixed when the listener is built, so each dialog imports only its own file.
        owner.startImportFile(settingKey);
    }
}
