package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * View click listener that opens the categories screen of the settings fragment.
 */
final class ShowCategoryListener implements View.OnClickListener {
    ShowCategoryListener(SettingsFragment settingsfragment) {
        owner = settingsfragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openCategories();
    }

    final SettingsFragment owner;
}
