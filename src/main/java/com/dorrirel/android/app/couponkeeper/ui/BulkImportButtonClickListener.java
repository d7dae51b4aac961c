package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Bulk import button of the add screen: starts the bulk import.
 */
final class BulkImportButtonClickListener implements View.OnClickListener {

	final AddCouponFragment fragment;

	BulkImportButtonClickListener(AddCouponFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The view is ignored, and startBulkImport holds all of the logic.
	 */
	public final void onClick(View view) {
		fragment.startBulkImport();
	}
}
