/*
 * Array adapter that shows each string item in a common menu row layout, inflating a new row only
 * when no recycled view is passed in.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.R;

final class MenuListAdapter extends ArrayAdapter {
	final BaseFragment owner;

	MenuListAdapter(BaseFragment fragment, Context context, int resource, String[] items) {
		super(context, resource, items);
		owner = fragment;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.common_menu_list_row, null);
		}
		// The item text is set on every call, so a reused row always shows the string for this
		// position.
		String item = (String) getItem(position);
		TextView txt = (TextView) view.findViewById(R.id.common_menu_row_text);
		txt.setText(item);
		return view;
	}
}
