/*
 * Sliding-menu open callback for ImportDataActivity that hides the soft keyboard each time the
 * menu opens.
 */
package com.dorrirel.android.app.couponkeeper;

import com.jeremyfeinstein.slidingmenu.lib.OnOpenListener;

final class ImportMenuOpenListener implements OnOpenListener {

    final ImportDataActivity activity;

    ImportMenuOpenListener(ImportDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpen() {
        activity.hideKeyboard();
    }
}
