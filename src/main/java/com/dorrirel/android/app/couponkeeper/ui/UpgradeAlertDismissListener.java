/*
 * Neutral-button handler for the upgrade screen's alerts; a tap cancels the dialog that raised it
 * and leaves the owning fragment untouched.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class UpgradeAlertDismissListener implements DialogInterface.OnClickListener 
{
	final UpgradeFragment owner;
	
	UpgradeAlertDismissListener(UpgradeFragment upgradeFragment)
	{
		super();
		owner = upgradeFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
	}
}
