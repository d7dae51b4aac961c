/*
 * Title menu button listener of the statistics screen; it only forwards the click to openMainMenu.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class StatisticsMenuClickListener implements View.OnClickListener
{

	StatisticsMenuClickListener(StatisticsFragment statisticsFragment)
	{
		super();
		owner = statisticsFragment;
	}

	public void onClick(View view)
	{
		owner.openMainMenu();
	}

	final StatisticsFragment owner;
}
