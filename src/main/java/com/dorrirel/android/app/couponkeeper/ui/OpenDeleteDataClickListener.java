/*
 * View click handler that forwards any click to the settings fragment's openDeleteData, whichever
 * view raised it.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class OpenDeleteDataClickListener implements View.OnClickListener {
    OpenDeleteDataClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openDeleteData();
    }

    final SettingsFragment owner;
}
