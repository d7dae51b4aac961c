/*
 * Renders the slide-out menu rows from MenuItem entries by filling in each row's icon and title.
 * It asks the owning MenuListFragment to highlight the row or clear its highlight, depending on
 * the fragment's selectedPosition.
 */
package com.dorrirel.android.app.couponkeeper.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.R;

public final class MenuAdapter extends ArrayAdapter {
	
	final MenuListFragment menu;

	public MenuAdapter(MenuListFragment menu, Context context) {
		super(context, 0);
		this.menu = menu;
	}

	@Override	
	public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in, and inflates menu_list_row only when there
        // is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_row, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.menu_row_icon);
        icon.setImageResource(((MenuItem) getItem(position)).iconResId);
        TextView title = (TextView) convertView.findViewById(R.id.menu_row_title);
        title.setText(((MenuItem) getItem(position)).title);
        // Both branches are needed because a recycled view keeps the background of whatever row it
        // last showed.
        if (position == menu.selectedPosition) {
        	menu.highlightRow(convertView);	
        } else {
        	menu.clearRowHighlight(convertView);
        }
        
        return convertView;
	}

}
