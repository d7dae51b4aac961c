/*
 * Forwards a click on its view to the owning fragment's confirmDeleteHistory, using the fragment
 * reference passed to the constructor.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ConfirmDeleteHistoryClickListener implements View.OnClickListener {
	final DataManagementFragment owner;

	ConfirmDeleteHistoryClickListener(DataManagementFragment fragment) {
		owner = fragment;
	}

    public final void onClick(View view) {
        owner.confirmDeleteHistory();
    }
}
