package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Hands the typed category name to the coupon form when the user confirms; selectCategory trims
 * and checks it.
 */
final class NewCategoryConfirmListener implements DialogInterface.OnClickListener {
	final CouponDetailRequest fragment;
	private final EditText input;

	NewCategoryConfirmListener(CouponDetailRequest detailFragment, EditText edittext) {
		fragment = detailFragment;
		input = edittext;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The field is read only at confirm time, so the name is whatever was typed by then,
		// untrimmed.
		fragment.selectCategory(input.getText().toString());
	}
}
