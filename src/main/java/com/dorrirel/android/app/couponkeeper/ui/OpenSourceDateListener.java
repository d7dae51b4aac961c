package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that sends the support e-mail from the settings fragment.
 */
final class OpenSourceDateListener implements View.OnClickListener {
    OpenSourceDateListener(SettingsFragment settingsfragment) {
        owner = settingsfragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.sendFeedbackEmail2(owner.getActivity());
    }

    final SettingsFragment owner;
}
