package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Declining to give feedback only closes the dialog.
 */
final class FeedbackHateNoListener implements DialogInterface.OnClickListener
{

	FeedbackHateNoListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
	}

	final StatisticsFragment owner;
}
