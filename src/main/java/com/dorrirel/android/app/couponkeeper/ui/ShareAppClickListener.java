/*
 * View click handler that calls the settings fragment's shareApp for every click, whichever view
 * raised it.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ShareAppClickListener implements View.OnClickListener {
    ShareAppClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.shareApp();
    }

    final SettingsFragment owner;
}
