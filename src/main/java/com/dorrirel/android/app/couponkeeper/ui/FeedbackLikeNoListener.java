package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Declining to rate only closes the dialog; rateCount is left as it is.
 */
final class FeedbackLikeNoListener implements DialogInterface.OnClickListener
{

	FeedbackLikeNoListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
	}

	final StatisticsFragment owner;
}
