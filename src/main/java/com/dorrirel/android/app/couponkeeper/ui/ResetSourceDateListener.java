package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that calls shareApp on the settings fragment.
 */
final class ResetSourceDateListener implements View.OnClickListener {
    ResetSourceDateListener(SettingsFragment settingsfragment) {
        owner = settingsfragment;
    }

    @Override
    public final void onClick(View view) {
        owner.shareApp();
    }

    final SettingsFragment owner;
}
