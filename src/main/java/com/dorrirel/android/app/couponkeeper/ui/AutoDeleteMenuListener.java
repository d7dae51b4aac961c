/*
 * Handler for the auto-delete screen's menu image; it forwards each click to the fragment's
 * openMainMenu, and no settings are read or written here.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class AutoDeleteMenuListener
    implements android.view.View.OnClickListener
{

    final AutoDeleteSettingsFragment fragment;

    AutoDeleteMenuListener(AutoDeleteSettingsFragment autoDeleteSettingsFragment)
    {
        fragment = autoDeleteSettingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.openMainMenu();
    }
}
