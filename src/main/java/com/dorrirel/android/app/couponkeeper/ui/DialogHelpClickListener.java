package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Despite the name, a tap here starts bulk import.
 */
final class DialogHelpClickListener implements View.OnClickListener {

	final AddCouponFragment fragment;

	DialogHelpClickListener(AddCouponFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		fragment.startBulkImport();
	}
}
