/*
 * View click handler that calls the settings fragment's openSources on each click, ignoring the
 * clicked view.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class OpenSourcesClickListener implements View.OnClickListener {
    OpenSourcesClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openSources();
    }

    final SettingsFragment owner;
}
