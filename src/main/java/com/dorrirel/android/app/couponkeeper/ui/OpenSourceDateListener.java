package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that calls sendFeedbackEmail on the settings fragment.
 */
final class OpenSourceDateListener implements View.OnClickListener {
    OpenSourceDateListener(SettingsFragment settingsfragment) {
        owner = settingsfragment;
    }

    @Override
    public final void onClick(View view) {
        owner.sendFeedbackEmail();
    }

    final SettingsFragment owner;
}
