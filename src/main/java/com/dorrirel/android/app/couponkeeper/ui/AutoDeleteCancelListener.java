/*
 * Cancel-button handler of the auto-delete settings screen; it calls navigateBack, which shows a
 * new SettingsFragment without saving the spinner choices.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class AutoDeleteCancelListener
    implements android.view.View.OnClickListener
{

    final AutoDeleteSettingsFragment fragment;

    AutoDeleteCancelListener(AutoDeleteSettingsFragment autoDeleteSettingsFragment)
    {
        fragment = autoDeleteSettingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.navigateBack();
    }
}
