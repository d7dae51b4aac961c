/*
 * Positive-button handler of the rename dialog: when OK is pressed it reads the edited name and
 * asks the fragment to rename the stored source, which checks the name and saves it.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dorrirel.android.app.couponkeeper.database.CouponSource;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final SourceSettingFragment owner;
	private final EditText text;
	private final CouponSource source;
	
	UpdateConfirmListener(SourceSettingFragment owner, EditText text, CouponSource source) {
		this.owner = owner;
		this.text = text;
		this.source = source;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = text.getText().toString();
		owner.renameSource(source, name);
	}

}
