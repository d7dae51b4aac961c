/*
 * Click listener that ignores which view was clicked and calls its AboutFragment's openMainMenu.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class AboutMenuClickListener implements android.view.View.OnClickListener {
	final AboutFragment owner;

	AboutMenuClickListener(AboutFragment aboutFragment) {
		owner = aboutFragment;
	}

	public final void onClick(View view) {
		owner.openMainMenu();
	}
}
