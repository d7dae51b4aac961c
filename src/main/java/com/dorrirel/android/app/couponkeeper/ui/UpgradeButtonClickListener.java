/*
 * Click handler for the upgrade button; it calls the owning fragment's startPurchase, which runs
 * its checks before any billing request.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class UpgradeButtonClickListener implements View.OnClickListener 
{

	final UpgradeFragment owner;
	
	UpgradeButtonClickListener(UpgradeFragment upgradeFragment) 
	{
		super();
		owner = upgradeFragment;
	}
	
	@Override
	public final void onClick(View v)
	{
		owner.startPurchase();
	}
}
