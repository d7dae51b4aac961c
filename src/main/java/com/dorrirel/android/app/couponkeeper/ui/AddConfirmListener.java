/*
 * Positive-button handler of the add dialog that hands the typed name to the owning fragment.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddConfirmListener implements DialogInterface.OnClickListener {
	final SourceSettingFragment owner;
	private final EditText text;
	
	AddConfirmListener(SourceSettingFragment owner, EditText text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Read when OK is pressed and passed untrimmed; addSource does the trimming and the
		// checks.
		String sourceName = text.getText().toString();
		owner.addSource(sourceName);
	}

}
