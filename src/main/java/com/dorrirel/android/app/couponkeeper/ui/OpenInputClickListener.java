/*
 * View click handler that calls the settings fragment's openInput for every click, ignoring the
 * clicked view.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class OpenInputClickListener implements View.OnClickListener {
    OpenInputClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openInput();
    }

    final SettingsFragment owner;
}
