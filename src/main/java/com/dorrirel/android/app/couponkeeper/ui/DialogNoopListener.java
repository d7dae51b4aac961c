/*
 * Dialog button handler whose onClick is empty, so a click runs no code of its own.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class DialogNoopListener implements DialogInterface.OnClickListener {

	final AddCouponFragment fragment;

	DialogNoopListener(AddCouponFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int id) {

	}
}
