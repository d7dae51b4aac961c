/*
 * Forwards a click on the title menu button to the owning settings fragment's openMainMenu, with
 * no logic of its own.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ShowMenuClickListener implements View.OnClickListener {
    final SettingInputFragment owner;

     ShowMenuClickListener(SettingInputFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.openMainMenu();
    }
}
