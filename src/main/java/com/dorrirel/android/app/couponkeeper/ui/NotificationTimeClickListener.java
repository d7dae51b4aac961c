/*
 * Click handler for the time button: it calls the owning fragment's showTimePicker, which opens a
 * dialog preset to the currently chosen time.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class NotificationTimeClickListener implements View.OnClickListener 
{
	final NotificationSettingsFragment owner;
	
	NotificationTimeClickListener(NotificationSettingsFragment notificationSettingsFragment) 
	{
		super();
		owner = notificationSettingsFragment;
	}
	
	@Override
	public final void onClick(View v)
	{
		owner.showTimePicker();
	}
}
