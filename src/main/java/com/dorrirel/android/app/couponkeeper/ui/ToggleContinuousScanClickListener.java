/*
 * Forwards a row click to the owning settings fragment's toggleContinuousScan, which flips,
 * displays and saves that flag.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ToggleContinuousScanClickListener implements View.OnClickListener {
    final SettingInputFragment owner;

     ToggleContinuousScanClickListener(SettingInputFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.toggleContinuousScan();
    }
}
