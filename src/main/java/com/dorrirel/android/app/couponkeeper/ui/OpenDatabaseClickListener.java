/*
 * View click handler that passes every click to the settings fragment's openDatabase, regardless
 * of the view clicked.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class OpenDatabaseClickListener implements View.OnClickListener {
    OpenDatabaseClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openDatabase();
    }

    final SettingsFragment owner;
}
