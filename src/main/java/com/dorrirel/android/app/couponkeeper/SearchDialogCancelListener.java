/*
 * Dialog button handler that cancels its dialog whatever button index is passed, so any cancel
 * listener set on that dialog runs.
 */
package com.dorrirel.android.app.couponkeeper;

import android.content.DialogInterface;

final class SearchDialogCancelListener implements DialogInterface.OnClickListener {

    final CouponCodeSearchActivity activity;

    SearchDialogCancelListener(CouponCodeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
