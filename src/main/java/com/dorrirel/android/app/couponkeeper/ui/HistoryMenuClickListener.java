/*
 * Forwards each click on the history list's title menu button to CouponStatisticsHistoryFragment,
 * which opens the main menu.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class HistoryMenuClickListener implements View.OnClickListener {
	
	final CouponStatisticsHistoryFragment fragment;
	
	HistoryMenuClickListener(CouponStatisticsHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(View v) {
		fragment.openMainMenu();
	}
}
