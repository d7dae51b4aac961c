package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 *	Redeem Cancel Listener
 */
final class RedeemCancelListener implements DialogInterface.OnClickListener {
	/**
	 * On click.
	 *
	 * @param dialog the dialog
	 * @param which the which
	 */
	@Override 
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
	
	/**
	 * Instantiates a new redeem cancel listener.
	 *
	 * @param f the f
	 */
	RedeemCancelListener(CouponDetailFragment f)  { this._fragment = f; }
	/**
	 * Cancel changes nothing; the dialog closes on its own, so the fragment reference is unused.
	 */
	final CouponDetailFragment _fragment;
}
