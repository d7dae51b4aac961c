/*
 * Redeems the quantity chosen in a spinner against the found-coupon fragment's coupon, then
 * records statistics, saves the coupon, refreshes the views and calls onRedeemed, in that order.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.Date;

final class SpinnerConfirmListener implements DialogInterface.OnClickListener {

    final FoundCouponFragment fragment;
    private final Spinner spinner;

    SpinnerConfirmListener(FoundCouponFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    public final void onClick(DialogInterface dialog, int which) {

    	// The selected item's text is parsed as a whole number, so every spinner entry must be
    	// plain digits.
    	int quantity = Integer.valueOf(spinner.getSelectedItem().toString()).intValue();

		int totalQuantity = fragment.coupon.getQuantity();
		
		int redeemQuantity = 0;
		
		// A choice at or above the remaining quantity redeems everything: with 5 left, picking 7
		// marks the coupon used, sets quantity 0 and adds 5 to the used count, while picking 2
		// leaves 3 and adds 2.
		if(quantity >= totalQuantity) {
			fragment.coupon.setUsedFlag(true);
			fragment.coupon.setUsedDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDate(new Date()));
			fragment.coupon.setQuantity(0);
			redeemQuantity = totalQuantity;
			fragment.coupon.setQuantityUsed(fragment.coupon.getQuantityUsed() + redeemQuantity);
		}
		else {
			fragment.coupon.setQuantity(totalQuantity - quantity);
			fragment.coupon.setQuantityUsed(fragment.coupon.getQuantityUsed() + quantity);
			redeemQuantity = quantity;
		}

		// Statistics receive the redeemed amount, which is capped at the remaining quantity, not
		// the raw choice.
		fragment.recordStatistics(redeemQuantity, fragment.coupon.getCouponValue());
		DatabaseHelper.getInstance(null).saveCoupon(fragment.coupon);
		fragment.refreshViews();
		fragment.onRedeemed();

    }
}
