/*
 * Forwards a row click to the owning settings fragment's toggleCacheDate, which flips, displays
 * and saves that flag.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ToggleCacheDateClickListener implements View.OnClickListener {
    final SettingInputFragment owner;

     ToggleCacheDateClickListener(SettingInputFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.toggleCacheDate();
    }
}
