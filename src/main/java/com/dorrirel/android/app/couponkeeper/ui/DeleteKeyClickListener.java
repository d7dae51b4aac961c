package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Confirm handler that deletes the one setting key given when the listener was created.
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
        // The key is fixed when the listener is built, so each dialog deletes only its own key.
        owner.deleteSetting(settingKey);
    }
}
