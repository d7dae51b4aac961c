package com.dorrirel.android.app.couponkeeper.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update" of the update required dialog: opens the app's store page and leaves the app, which
 * may not be used in this version.
 */
final class MarketLinkClickListener implements DialogInterface.OnClickListener {
	final CouponListFragment owner;

	MarketLinkClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Activity activity = owner.getActivity();
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivity(webIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// The activity finishes even when the store page could not be opened.
		activity.finish();
	}
}
