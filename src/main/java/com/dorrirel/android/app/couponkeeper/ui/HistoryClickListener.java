/*
 * History button listener; it forwards the click to openHistory, which pushes the statistics
 * history screen.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener
{

	HistoryClickListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(View view)
	{
		owner.openHistory();
	}

	final StatisticsFragment owner;
}
