package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.Date;

/**
 * Applies the spinner's chosen count as a redemption of the fragment's coupon.
 */
final class SpinnerConfirmListener implements DialogInterface.OnClickListener {

    final FoundCouponFragment fragment;
    private final Spinner spinner;

    SpinnerConfirmListener(FoundCouponFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    public final void onClick(DialogInterface dialog, int which) {

    	// Spinner items must be integer strings or this throws NumberFormatException.
    	int quantity = Integer.valueOf(spinner.getSelectedItem().toString()).intValue();

		int q1 = fragment.coupon.getQuantity();
		
		int n = 0;
		// q1 : redeemable - 1, quantity 2
		
		if(quantity >= q1) {
			// 2 >= 1
			fragment.coupon.setUsedFlag(true);
			fragment.coupon.setUsedDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDate(new Date()));
			fragment.coupon.setQuantity(0);
			n = q1;
			fragment.coupon.setQuantityUsed(fragment.coupon.getQuantityUsed() + n);
		}
		else {
			// 1 >= 2
			fragment.coupon.setQuantity(q1 - quantity);
			fragment.coupon.setQuantityUsed(fragment.coupon.getQuantityUsed() + quantity);
			n = quantity;
		}

		// Statistics, save, refresh and callback run only after the coupon fields are updated.
		fragment.recordStatistics(n, fragment.coupon.getCouponValue());
		DatabaseHelper.getInstance((Context) null).saveCoupon(fragment.coupon);
		fragment.refreshViews();
		fragment.onRedeemed();

    }
}
