package com.dorrirel.android.app.couponkeeper.ui;

import android.support.v4.a.CommonUtils;
import android.text.Editable;
import android.text.TextWatcher;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

/**
 * Reformats the typed amount as a currency value; the watcher detaches
 * itself while updating the text so it is not triggered again.
 */
final class CurrencyTextWatcher implements TextWatcher {

	final CouponDetailRequest fragment;

	CurrencyTextWatcher(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence changedText,
			int start, int before, int count) {
		// The listener is removed first because setText below would otherwise call this method
		// again and recurse.
		fragment.valueInput.removeTextChangedListener(this);
		// Currency symbols, separators and the decimal point are stripped so only the digits
		// remain, read as a count of cents.
		String text = changedText.toString().replaceAll("[$,.]", "");
		// Only the first nine digits are kept, so the count of cents stays within int range; a
		// further typed digit is dropped. An empty field counts as zero.
		if (text.length() > 9) {
			text = text.substring(0, 9);
		}
		int cents = Integer.parseInt(CommonUtils.isEmptyString(text) ? "0" : text);
		String centsString = CouponUtils.formatCentsInt(cents);
		fragment.valueInput.setText(centsString);
		// Moves the cursor to the end so typing keeps appending digits.
		fragment.valueInput.setSelection(centsString.length());
		fragment.valueInput.addTextChangedListener(this);
	}
}
