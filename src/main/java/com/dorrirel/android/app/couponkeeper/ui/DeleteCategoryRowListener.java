/*
 * Delete button listener: takes the button's parent as the row and the row's parent as the
 * ListView, then passes the row's position to the fragment's delete dialog.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;
import android.widget.ListView;

final class DeleteCategoryRowListener implements View.OnClickListener {
	
	final CategoryAdapter owner;
	
	DeleteCategoryRowListener(CategoryAdapter adapter) {
		owner=adapter;
	}
	
	public void onClick(View view) {
		ListView listView = (ListView)view.getParent().getParent();
		int position = listView.getPositionForView((View)view.getParent());
		owner.fragment.showDeleteCategoryDialog(position);
	}
}
