/*
 * Click handler for the menu button that opens the main menu through the owning fragment.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class SourceMenuClickListener implements View.OnClickListener {
	final SourceSettingFragment owner;
	
	SourceMenuClickListener(SourceSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.openMainMenu();
	}

}
