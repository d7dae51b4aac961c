/*
 * Click listener that opens the main menu from the data management screen through the fragment's
 * openMainMenu.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class DataManagementMenuClickListener implements View.OnClickListener {
	
	final DataManagementFragment owner;
	
	DataManagementMenuClickListener(DataManagementFragment fragment) {
		owner=fragment;
	}
	
	public void onClick(View view) {
		owner.openMainMenu();
	}
}
