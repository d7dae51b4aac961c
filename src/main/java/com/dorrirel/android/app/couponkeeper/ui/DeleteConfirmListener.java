/*
 * Positive-button handler of the delete dialog; it keeps the source chosen when the dialog was
 * built and asks the fragment to delete it.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.database.CouponSource;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final SourceSettingFragment owner;
	private final CouponSource source;
	
	DeleteConfirmListener(SourceSettingFragment owner, CouponSource source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.deleteSource(source);
	}

}
