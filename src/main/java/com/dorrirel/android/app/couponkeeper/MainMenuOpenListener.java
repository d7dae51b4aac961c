/*
 * Sliding-menu open callback for MainActivity that hides the soft keyboard whenever the menu
 * opens.
 */
package com.dorrirel.android.app.couponkeeper;

import com.jeremyfeinstein.slidingmenu.lib.OnOpenListener;

final class MainMenuOpenListener implements OnOpenListener {

    final MainActivity activity;

    MainMenuOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpen() {
        activity.hideKeyboard();
    }
}
