/*
 * Handles accepting the hate dialog's offer by passing the fragment's activity to
 * SettingsFragment.sendFeedbackEmail.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class FeedbackHateYesListener implements DialogInterface.OnClickListener
{

	FeedbackHateYesListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		SettingsFragment.sendFeedbackEmail(owner.getActivity());
	}

	final StatisticsFragment owner;
}
