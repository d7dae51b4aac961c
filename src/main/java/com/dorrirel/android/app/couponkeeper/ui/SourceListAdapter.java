/*
 * Backs the source list with loaded sources followed by filler rows. reload clears the list,
 * records the row count and starts a background load whose result arrives in populate; setRowCount
 * later grows or trims the fillers. A filler is an item with a null name: it is disabled and drawn
 * invisible, so the list pads out a screenful without showing blank entries.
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
import com.dorrirel.android.app.couponkeeper.database.CouponSource;

import java.util.ArrayList;
import java.util.Iterator;

public final class SourceListAdapter extends ArrayAdapter {
	final SourceSettingFragment owner;
	// number of real sources loaded, not counting the empty filler rows
	int sourceCount;
	int rowCount;
	Context context;
	
	public SourceListAdapter(SourceSettingFragment owner, Context context) {
		super(context, 0);
		
		this.owner = owner;
        this.context = context;
	}
	
	@Override
	public final boolean isEnabled(int position) {
		CouponSource source = (CouponSource) this.getItem(position);
		
		// Filler rows have a null name, so they report disabled and ignore list clicks.
		if (source.getSourceName() != null) {
			return true;
		}
		
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SourceRowHolder holder;

		try {
            if (convertView != null) {
                holder = (SourceRowHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.setting_source_list_row, null);

                holder = new SourceRowHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.setting_source_row_text);
                holder.editButton = (ImageView) convertView.findViewById(R.id.setting_source_row_edit);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.setting_source_row_delete);

                // Listeners are attached once per inflated row and find the position at click
                // time, so recycled rows need no rebinding.
                holder.editButton.setOnClickListener(new EditSourceRowListener(this));
                holder.deleteButton.setOnClickListener(new DeleteSourceRowListener(this));

                convertView.setTag(holder);
            }

            // Reset first, because a recycled view may have been hidden for a filler at its
            // previous position.
            convertView.setVisibility(View.VISIBLE);
            CouponSource item = (CouponSource) getItem(position);
            if (item.getSourceName() == null) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                holder.nameView.setText(item.getSourceName());
            }
        } catch (Exception e) {
        }

		return convertView;
	}

    public final void reload(int rowCount) {
		// clear empties the list at once; rows come back only when the task calls populate.
		clear();
		
		this.rowCount = rowCount;
		
		LoadSourcesTask task = new LoadSourcesTask(this);
		
		task.execute(new Void[0]);
	}
	
	public final void populate(ArrayList sources) {
		// Counted before any fillers are added, so it stays the number of real sources.
		sourceCount = sources.size();
		
		Iterator it = sources.iterator();
		while (it.hasNext()) {
			CouponSource source = (CouponSource) it.next();
			this.add(source);
		}
		
		// Example: 3 sources with rowCount 8 add 5 fillers for 8 rows; with no sources the list
		// stays empty.
		if (sourceCount > 0 && sourceCount < this.rowCount) {
			// fill empty rows
			for (int i = sourceCount; i < this.rowCount; ++i) {
				this.add(new CouponSource());
			}
		}
	}
	
	/**
	 * Grows or trims filler rows to match a new row count. It acts only when some sources are
	 * loaded; trimming from the end stops at the loaded sources, so it removes only fillers.
	 */
	public final void setRowCount(int rowCount) {
		this.rowCount = rowCount;
		
		if (sourceCount > 0) {
			int count = this.getCount();
			
			if (count < this.rowCount) {
				for (int i = count; i < this.rowCount; ++i) {
					add(new CouponSource());
				}
			} else {
				// Example: 10 rows, new rowCount 4, 3 sources: i runs from 10 down to 5, removing
				// six items and leaving the 3 sources plus one filler.
				for (int i = count; i > Math.max(this.rowCount, sourceCount); --i) {
					CouponSource source = (CouponSource) this.getItem(i - 1);
					remove(source);
				}
			}
		}
	}
}
