/*
 * Applies the count picked in the redeem dialog that toggleRedeemed builds for coupons with more
 * than one unit. It edits the fragment's coupon in place, adds the redeemed units to the savings
 * history, saves the coupon, then rebuilds the fragment's menu and views.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.Date;

/**
 *	Redeem Click Listener
 */
final class RedeemClickListener implements DialogInterface.OnClickListener {
    /**
     * On click.
     *
     * @param dialog the dialog
     * @param which the which
     */
    @Override 
    public final void onClick(DialogInterface dialog, int which) {
        // The spinner items are the strings "1" through the quantity, so the selection parses back
        // to that count.
        int selectedQuantity = Integer.valueOf(spinner.getSelectedItem().toString());
        int redeemQuantity;
        int totalQuantity = fragment.coupon.getQuantity();
        // Picking all units redeems the coupon: with 4 left, choosing 4 sets quantity to 0, adds 4
        // to quantityUsed and marks it used; choosing 1 leaves 3 and the coupon stays unredeemed.
        if (selectedQuantity >= totalQuantity) {
            fragment.coupon.setUsedFlag(true);
            fragment.coupon.setUsedDate(CouponUtils.formatDate(new Date()));
            fragment.coupon.setQuantity(0);
            fragment.coupon.setQuantityUsed(fragment.coupon.getQuantityUsed() + totalQuantity);

            if (CouponUtils.isActiveCoupon(fragment.coupon)) {
                CouponAppManager.getInstance().scheduleAlarm();
            }

            redeemQuantity = totalQuantity;
        } else {
            fragment.coupon.setQuantity(totalQuantity - selectedQuantity);
            fragment.coupon.setQuantityUsed(fragment.coupon.getQuantityUsed() + selectedQuantity);

            redeemQuantity = selectedQuantity;
        }

        fragment.recordRedemption(redeemQuantity, fragment.coupon.getCouponValue());
        DatabaseHelper.getInstance(null).saveCoupon(fragment.coupon);

        // Some menu item may need change
        fragment.setupMenu();
        fragment.refreshViews();
    }
	
	/**
	 * Instantiates a new redeem click listener.
	 *
	 * @param fragment the detail fragment
	 * @param spinner the spinner
	 */
	RedeemClickListener(CouponDetailFragment fragment, Spinner spinner)  { 
		this.fragment = fragment; 
		this.spinner = spinner;
	}
	
	final CouponDetailFragment fragment;
	private final Spinner spinner;
}
