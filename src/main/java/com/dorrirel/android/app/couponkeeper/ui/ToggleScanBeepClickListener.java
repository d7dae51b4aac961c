/*
 * Forwards a row click to the owning settings fragment's toggleScanBeep, which flips, displays and
 * saves that flag.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ToggleScanBeepClickListener implements View.OnClickListener {
    final SettingInputFragment owner;

     ToggleScanBeepClickListener(SettingInputFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.toggleScanBeep();
    }
}
