package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ResetClickListener2 implements View.OnClickListener
{

	ResetClickListener2(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	/**
	 * Closes the current history period and starts a new one.
	 */
	public void onClick(View view)
	{
		owner.resetStatistics();
	}

	final StatisticsFragment owner;
}
