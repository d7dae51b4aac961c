package com.dorrirel.android.app.couponkeeper.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a quantity field of the coupon form a whole number from 0 to 9999999, the cap of the plus
 * buttons, so that collectInput can parse it.
 */
final class QuantityWatcher implements TextWatcher {
	final CouponDetailRequest fragment;

	QuantityWatcher(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String text = editable.toString();
		// Zero to seven digits pass unchanged, for example "1234567".
		if (!text.matches("[0-9]{0,7}")) {
			// Replacing the text calls this method again, and then the text matches.
			String digits = text.replaceAll("[^0-9]", "");
			// Non-digits are dropped and longer input clamps: "12a34" becomes "1234", and
			// "12345678" becomes "9999999".
			editable.replace(0, editable.length(), (digits.length() > 7) ? "9999999" : digits);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
