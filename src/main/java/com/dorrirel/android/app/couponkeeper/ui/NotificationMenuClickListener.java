/*
 * Click handler that forwards a tap on the notification settings menu icon to the owning
 * fragment's openMainMenu; it keeps no other state.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class NotificationMenuClickListener implements View.OnClickListener 
{
	final NotificationSettingsFragment owner;
	
	NotificationMenuClickListener(NotificationSettingsFragment notificationSettingsFragment) 
	{
		super();
		owner = notificationSettingsFragment;
	}

	@Override
	public final void onClick(View v) {
		owner.openMainMenu();
	}
}
