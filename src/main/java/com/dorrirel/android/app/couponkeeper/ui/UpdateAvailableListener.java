package com.dorrirel.android.app.couponkeeper.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update" of the new version dialog: opens the app's store page.
 */
final class UpdateAvailableListener implements DialogInterface.OnClickListener {
	final CouponListFragment owner;

	UpdateAvailableListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.getActivity().getPackageName()));
		try {
			// A device with no app for the market: scheme throws ActivityNotFoundException, which
			// is printed, and the tap then does nothing more.
			owner.getActivity().startActivity(webIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
