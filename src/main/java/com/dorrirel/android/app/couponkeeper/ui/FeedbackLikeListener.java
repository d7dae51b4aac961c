/*
 * Handles a positive answer to the feedback prompt by opening showLikeDialog, whose accept button
 * leads to RateAppListener.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class FeedbackLikeListener implements DialogInterface.OnClickListener
{

	FeedbackLikeListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		owner.showLikeDialog();
	}

	final StatisticsFragment owner;
}
