/*
 * Click handler for the notification settings Cancel button; it leaves the screen through the
 * owning fragment's goBack without saving anything.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class NotificationCancelClickListener implements View.OnClickListener 
{
	final NotificationSettingsFragment owner;
	
	NotificationCancelClickListener(NotificationSettingsFragment notificationSettingsFragment)
	{
		super();
		owner = notificationSettingsFragment;
	}

	@Override
	public final void onClick(View v)
	{
		owner.goBack();
	}
}
