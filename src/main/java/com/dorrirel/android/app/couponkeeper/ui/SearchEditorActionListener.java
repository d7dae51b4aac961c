package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The search key or enter of the keyboard runs the search with the typed keyword.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final CouponListFragment owner;

	SearchEditorActionListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		((InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
		owner.applySearch(textView.getText().toString());
		// Returning true marks the action handled, so the default editor action does not run.
		return true;
	}
}
