package com.dorrirel.android.app.couponkeeper;

import com.jeremyfeinstein.slidingmenu.lib.k;

final class MainMenuOpenListener implements k {

    final MainActivity activity;

    MainMenuOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // The keyboard is hidden on this sliding menu callback so that it does not cover the menu.
        activity.hideKeyboard();
    }
}
