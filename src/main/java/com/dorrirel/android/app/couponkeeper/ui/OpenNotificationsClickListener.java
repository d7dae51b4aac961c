/*
 * View click handler that forwards every click to the settings fragment's openNotifications,
 * whichever view was clicked.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class OpenNotificationsClickListener implements View.OnClickListener {
    OpenNotificationsClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openNotifications();
    }

    final SettingsFragment owner;
}
