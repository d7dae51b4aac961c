/*
 * Dialog button handler that first sets the rate count to 3 and saves the settings, then asks the
 * add-coupon fragment to show its hate dialog.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

final class ShowHateDialogListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    ShowHateDialogListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {

		AppSettings settings = CouponAppManager.getInstance().getSettings();
		settings.setRateCount(3);
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(null);
		// The settings are saved before the next dialog opens, so the count is stored even if that
		// dialog is dismissed.
		dbHelper.saveSetting(settings);
		
    	fragment.showHateDialog();
    }
}
