/*
 * Forwards a row click to the owning settings fragment's toggleScanPicture, which flips, displays
 * and saves that flag.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ToggleScanPictureClickListener implements View.OnClickListener {
    final SettingInputFragment owner;

     ToggleScanPictureClickListener(SettingInputFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.toggleScanPicture();
    }
}
