/*
 * Forwards taps on the upgrade screen's menu icon to the owning fragment's openMainMenu, holding
 * only that owner.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Opens the navigation menu.
 */
final class UpgradeMenuClickListener implements View.OnClickListener 
{

	final UpgradeFragment owner;
	
    UpgradeMenuClickListener(UpgradeFragment upgradeFragment) 
    {
		super();
		owner = upgradeFragment;
	}

	@Override
	public final void onClick(View v)
	{
		owner.openMainMenu();
	}
}
