/*
 * View click handler that forwards any click to the settings fragment's openCategories, so one
 * instance can serve several views.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class OpenCategoriesClickListener implements View.OnClickListener {
    OpenCategoriesClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openCategories();
    }

    final SettingsFragment owner;
}
