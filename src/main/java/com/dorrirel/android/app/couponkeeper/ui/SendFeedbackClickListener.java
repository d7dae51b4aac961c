package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that sends the support e-mail from the settings fragment.
 */
final class SendFeedbackClickListener implements View.OnClickListener {
    SendFeedbackClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // A static method that takes the activity. The fragment is used only for its activity.
        SettingsFragment.sendFeedbackEmail(owner.getActivity());
    }

    final SettingsFragment owner;
}
