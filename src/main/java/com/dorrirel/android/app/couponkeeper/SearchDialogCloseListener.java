package com.dorrirel.android.app.couponkeeper;

import android.content.DialogInterface;

final class SearchDialogCloseListener implements DialogInterface.OnClickListener {

    final CouponCodeSearchActivity activity;

    SearchDialogCloseListener(CouponCodeSearchActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // This does the same as the cancel listener: it only cancels the dialog and never touches
        // the activity.
        dialogInterface.cancel();
    }
}
