/*
 * Edit button listener: takes the button's parent as the row and the row's parent as the ListView,
 * then passes the row's position to the fragment's edit dialog.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;
import android.widget.ListView;

final class EditCategoryRowListener implements View.OnClickListener {
	
	final CategoryAdapter owner;
	
	EditCategoryRowListener(CategoryAdapter adapter) {
		owner=adapter;
	}
	
	public void onClick(View view) {
		ListView listView = (ListView)view.getParent().getParent();
		int position = listView.getPositionForView((View)view.getParent());
		owner.fragment.showEditCategoryDialog(position);
	}
}
