/*
 * Handles a row's edit button by finding the row's list position and asking the fragment for the
 * rename dialog.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;
import android.widget.ListView;

final class EditSourceRowListener implements View.OnClickListener {
	final SourceListAdapter adapter;
	
	EditSourceRowListener(SourceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// Same layout precondition as the delete button: the button sits in the row, and the row
		// sits directly in the ListView.
		ListView list = ((ListView) v.getParent().getParent());
		int position = list.getPositionForView((View) v.getParent());
		
		adapter.owner.showEditDialog(position);		
	}
}
