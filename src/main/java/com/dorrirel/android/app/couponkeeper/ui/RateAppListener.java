package com.dorrirel.android.app.couponkeeper.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

/**
 * Handles accepting the rating request. It first sets the rate count to 3 and saves the settings,
 * so no later stage prompts again. It then starts a view intent for this app's package on the
 * market details URI. If no activity can handle the intent, the exception is only printed, and the
 * saved count stays.
 */
final class RateAppListener implements DialogInterface.OnClickListener
{

	RateAppListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		AppSettings settings = CouponAppManager.getInstance().getSettings();
		settings.setRateCount(3);
		DatabaseHelper.getInstance(null).saveSetting(settings);

		Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.getActivity().getPackageName()));
		try {
			owner.getActivity().startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	final StatisticsFragment owner;
}
