package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Reset button listener; resetStatistics closes or discards the active history period and starts a
 * new one.
 */
final class ResetStatisticsClickListener implements View.OnClickListener
{

	ResetStatisticsClickListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(View view)
	{
		owner.resetStatistics();
	}

	final StatisticsFragment owner;
}
