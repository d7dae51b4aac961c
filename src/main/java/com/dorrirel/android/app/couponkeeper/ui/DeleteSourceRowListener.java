/*
 * Handles a row's delete button by finding that row's list position and asking the fragment for
 * the delete dialog.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;
import android.widget.ListView;

final class DeleteSourceRowListener implements View.OnClickListener {
	final SourceListAdapter adapter;
	
	DeleteSourceRowListener(SourceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// Assumes the button's parent is the row view and the row's parent is the ListView itself.
		ListView list = ((ListView) v.getParent().getParent());
		int position = list.getPositionForView((View) v.getParent());
		
		adapter.owner.showDeleteDialog(position);
	}
}
