/*
 * Backs the category settings list with CategoryBO rows and pads the real categories with blank
 * placeholder rows up to a target row count. reload clears the list and starts LoadCategoriesTask,
 * whose result arrives in setItems. setTargetCount can later grow or shrink the padding.
 * Placeholders have a null name, so they are disabled and drawn invisible. Each row's edit and
 * delete buttons report back to fragment through their listeners.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CategoryBO;

import java.util.ArrayList;

public final class CategoryAdapter extends ArrayAdapter {
	
	Context context;
	/**
	 * Number of rows the list should show, placeholders included.
	 */
	int targetCount;
	/**
	 * Size of the last loaded category list; the real categories are always the first loadedCount
	 * entries.
	 */
	int loadedCount;
	
	/**
	 * Receives the edit and delete dialog requests from the row button listeners.
	 */
	final CategoryListFragment fragment;
	
	public CategoryAdapter(CategoryListFragment categoryFragment, Context context) {
		super(context, 0);
		fragment=categoryFragment;
		this.context = context;
	}
	
	/**
	 * Placeholder rows have a null name, so they cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		CategoryBO category = (CategoryBO)getItem(position);
		return category.getCategoryName() != null;
	}
	
	/**
	 * Rows are recycled: a new row gets its holder and button listeners once, and a reused row
	 * brings them back through its tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			CategoryRowHolder holder = null;
			
			if (convertView != null) {
				holder = (CategoryRowHolder)convertView.getTag();
			} else {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.setting_category_list_row, null);
				
				holder = new CategoryRowHolder();
				holder.titleView = (TextView)convertView.findViewById(R.id.setting_category_row_text);
				holder.editButton = (ImageView)convertView.findViewById(R.id.setting_category_row_edit);
				holder.deleteButton = (ImageView)convertView.findViewById(R.id.setting_category_row_delete);
				holder.editButton.setOnClickListener(new EditCategoryRowListener(this));
				holder.deleteButton.setOnClickListener(new DeleteCategoryRowListener(this));
				convertView.setTag(holder);
			}
			
			// A recycled row may have been hidden as a placeholder, so visibility is reset before
			// each bind.
			convertView.setVisibility(View.VISIBLE);
			CategoryBO category = (CategoryBO)getItem(position);
			if (category.getCategoryName() == null) {
				// The placeholder keeps its row height but shows nothing, and its old title text
				// is left unchanged.
				convertView.setVisibility(View.INVISIBLE);
			} else {
				holder.titleView.setText(category.getCategoryName());
			}
		} catch (Exception e) {
			// the row is returned as far as it could be built
		}
		return convertView;
	}
	
	/**
	 * The list stays empty until the load task calls setItems.
	 */
	public void reload(int count) {
		clear();
		
		targetCount = count;
		new LoadCategoriesTask(this).execute(new Void[0]);
	}
	
	public void setItems(ArrayList list) {
		loadedCount = list.size();
		for (CategoryBO bo : (ArrayList<CategoryBO>)list) {
			add(bo);
		}
		
		// With 3 categories loaded and a target of 6, this adds 3 placeholders, for 6 rows in all;
		// an empty load adds none.
		if (loadedCount > 0 && loadedCount < targetCount) {
			for (int i = loadedCount; i < targetCount; i++) {
				CategoryBO bo = new CategoryBO();
				add(bo);
			}
		}
	}
	
	/**
	 * Does nothing until a load has returned at least one item; then pads up to the target, or
	 * drops the placeholders past it.
	 */
	public void setTargetCount(int count) {
		targetCount = count;
		
		if (loadedCount > 0) {
			int curCount = getCount();
			if (curCount < targetCount) {
				for (int i = curCount; i < targetCount; i++) {
					CategoryBO bo = new CategoryBO();
					add(bo);
				}
			} else {
				// Shrinking stops at the larger of target and loadedCount, so only placeholders
				// go: 6 rows, 3 loaded, target 4 removes items 5 and 4, leaving 4.
				for (int i = curCount; i > Math.max(targetCount, loadedCount); i--) {
					CategoryBO bo = (CategoryBO)getItem(i - 1);
					remove(bo);
				}
			}
		}
	}
}
