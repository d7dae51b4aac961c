package com.dorrirel.android.app.couponkeeper;

import com.jeremyfeinstein.slidingmenu.lib.k;

final class ImportMenuOpenListener implements k {

    final ImportDataActivity activity;

    ImportMenuOpenListener(ImportDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // The keyboard is hidden on this sliding menu callback so that it does not cover the menu.
        activity.hideKeyboard();
    }
}
