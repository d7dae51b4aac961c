/*
 * Save-button handler of the auto-delete screen; it calls saveSettings, which maps both spinner
 * labels back to day counts, persists them and then navigates back.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class AutoDeleteSaveListener
    implements android.view.View.OnClickListener
{

    final AutoDeleteSettingsFragment fragment;

    AutoDeleteSaveListener(AutoDeleteSettingsFragment autoDeleteSettingsFragment)
    {
        fragment = autoDeleteSettingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.saveSettings();
    }
}
