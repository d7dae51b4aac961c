/*
 * Dialog button handler that sets the stored rate count to 3, saves the settings, and then opens
 * this app's own store page through a market: URI built from the activity's package name.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

final class DialogMarketListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    DialogMarketListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {

		AppSettings settings = CouponAppManager.getInstance().getSettings();
		// The count is changed on the settings object before saveSetting runs, so the saved
		// settings already hold the new value.
		settings.setRateCount(3);
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(null);
		dbHelper.saveSetting(settings);

        // market scheme needs an app that handles it; with none, nothing opens.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
        try {
            fragment.getActivity().startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the URI, the exception is only logged; the click still completes
            // and the saved rate count stays at 3.
            e.printStackTrace();
        }

    }
}
