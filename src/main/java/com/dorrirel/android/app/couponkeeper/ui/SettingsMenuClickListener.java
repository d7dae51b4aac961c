package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that opens the main menu from the settings fragment.
 */
final class SettingsMenuClickListener implements View.OnClickListener {
    SettingsMenuClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // The view is ignored; every tap asks the fragment to open the main menu.
        owner.openMainMenu();
    }

    final SettingsFragment owner;
}
