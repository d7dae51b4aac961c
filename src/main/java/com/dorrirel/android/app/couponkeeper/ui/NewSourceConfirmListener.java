package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Hands the typed source name to the coupon form when the user confirms; selectSource trims
 * and checks it.
 */
final class NewSourceConfirmListener implements DialogInterface.OnClickListener {
	final CouponDetailRequest fragment;
	private final EditText input;

	NewSourceConfirmListener(CouponDetailRequest detailFragment, EditText edittext) {
		fragment = detailFragment;
		input = edittext;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The field is read only at confirm time, so the name is whatever was typed by then,
		// untrimmed.
		fragment.selectSource(input.getText().toString());
	}
}
