package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Declining to rate or to give feedback only closes the dialog; rateCount is left as it is.
 */
final class FeedbackDeclineListener implements DialogInterface.OnClickListener
{

	FeedbackDeclineListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	/**
	 * The body is empty because the dialog closes itself after the click and nothing is recorded.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
	}

	final StatisticsFragment owner;
}
