/*
 * Handles a negative answer to the feedback prompt. It sets the rate count to 3, a value
 * checkFeedbackPrompt never prompts for, saves the settings, and then shows the dialog that offers
 * feedback by email.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

final class FeedbackHateListener implements DialogInterface.OnClickListener
{

	FeedbackHateListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		AppSettings settings = CouponAppManager.getInstance().getSettings();
		settings.setRateCount(3);
		DatabaseHelper.getInstance(null).saveSetting(settings);

		owner.showHateDialog();
	}

	final StatisticsFragment owner;
}
