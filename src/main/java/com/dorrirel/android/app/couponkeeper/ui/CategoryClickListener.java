package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Any click on the view opens the main menu of the data management screen.
 */
final class CategoryClickListener implements View.OnClickListener {
	
	final DataManagementFragment owner;
	
	CategoryClickListener(DataManagementFragment fragment) {
		owner=fragment;
	}
	
	public void onClick(View view) {
		owner.openMainMenu();
	}
}
