/*
 * Click handler for the Save button: it runs the owning fragment's saveSettings, which stores
 * changed choices and then returns to the settings screen.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class NotificationSaveClickListener implements View.OnClickListener 
{
	final NotificationSettingsFragment owner;
	
	NotificationSaveClickListener(NotificationSettingsFragment notificationSettingsFragment)
	{
		super();
		owner = notificationSettingsFragment;
	}
	
	@Override
	public final void onClick(View v) 
	{
		owner.saveSettings();
	}
}
