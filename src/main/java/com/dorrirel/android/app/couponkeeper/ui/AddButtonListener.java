/*
 * Click handler for the add button; it opens the fragment's add-source dialog through its owner.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class AddButtonListener implements View.OnClickListener {
	final SourceSettingFragment owner;
	
	AddButtonListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.showAddDialog();
	}

}
