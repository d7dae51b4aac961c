/*
 * Forwards a row click to the owning settings fragment's toggleCacheQuantity, which flips,
 * displays and saves that flag.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ToggleCacheQuantityClickListener implements View.OnClickListener {
    final SettingInputFragment owner;

     ToggleCacheQuantityClickListener(SettingInputFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.toggleCacheQuantity();
    }
}
