/*
 * Opens the main menu from the FAQ title's menu button by forwarding each click to the owning
 * FaqFragment.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class FaqMenuClickListener implements View.OnClickListener {
	
	final FaqFragment fragment;
	
	FaqMenuClickListener(FaqFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(View v) {
		fragment.openMainMenu();
	}
}
