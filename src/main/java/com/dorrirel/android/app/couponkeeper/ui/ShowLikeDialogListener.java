/*
 * Dialog button handler that only asks the add-coupon fragment to show its like dialog; unlike the
 * hate path, it saves no settings.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class ShowLikeDialogListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    ShowLikeDialogListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
    	fragment.showLikeDialog();
    }
}
