/*
 * Shows completed coupon-history periods as rows that cannot be selected, and pads the list with
 * blank placeholder entries so it fills the screen. reload clears the list and starts
 * LoadHistoryTask, which hands its result back through populate. setRowCount later grows or trims
 * the padding when the number of visible rows changes. itemCount counts the real entries from the
 * last load, and padding is added or removed only while it is above zero.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;

import java.util.ArrayList;

public final class CouponHistoryAdapter extends ArrayAdapter<CouponHistory> {
	
	final CouponStatisticsHistoryFragment fragment;
	Context context;
	
	/**
	 * Number of rows that fit on screen, as given by the fragment; padding fills the list up to
	 * this length.
	 */
	int rowCount;
	/**
	 * Count of real entries from the last populate; placeholders are not counted, so this is the
	 * index where padding begins.
	 */
	int itemCount;
	
	public CouponHistoryAdapter(CouponStatisticsHistoryFragment fragment, Context context) {
		super(context, 0);
		this.fragment = fragment;
		this.context = context;
	}
	
	@Override
	public final boolean isEnabled(int position) {
		// Every position returns false, so no row, real or placeholder, can be selected or
		// clicked.
		return false;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			View row;
			HistoryRowHolder holder;
			if (convertView != null) {
				row = convertView;
				// Recycled rows always carry the HistoryRowHolder set when they were inflated.
				holder = (HistoryRowHolder) row.getTag();
			} else {
				row = LayoutInflater.from(getContext()).inflate(R.layout.coupon_statistics_history_row, null);
				try {	
					holder = new HistoryRowHolder();
					holder.dateText = (TextView) row.findViewById(R.id.coupon_statistics_history_date_text);
					holder.countText = (TextView) row.findViewById(R.id.coupon_statistics_history_count);
					holder.valueText = (TextView) row.findViewById(R.id.coupon_statistics_history_value);
				
					row.setTag(holder);
				} catch (Exception e) {
					// If the row's views cannot be looked up, the inflated row is returned without
					// a holder tag.
					return row;
				}
			}
		
			try {
				// A recycled row may have been hidden as a placeholder earlier, so its visibility
				// is reset before it is filled.
				row.setVisibility(View.VISIBLE);
							
				CouponHistory stats = getItem(position);		
		
				// placeholder entries without an id only fill up the list and stay invisible
				String startDate, endDate, period = "";
				if (stats.getHistoryId() != null) {
					startDate = CouponUtils.toDisplayDateNoTime(stats.getStartTime());
					endDate = CouponUtils.toDisplayDateNoTime(stats.getEndTime());
					startDate = startDate != null ? startDate : "";
					endDate = endDate != null ? endDate : "";
					// Each side that formats to null is left empty, so a period with no end date
					// reads "A ~ ".
					period = startDate + " ~ " + endDate;
					holder.dateText.setText(period);
					holder.countText.setText(String.valueOf(stats.getCouponNumber()));
					holder.valueText.setText(CouponUtils.formatCentsInt(stats.getCouponSaving()));
				} else {
					row.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				return row;
			}
				
			return row;
		} catch (Exception e) {
			// Any other failure falls back to the recycled view, which is null when a fresh row
			// was being built.
			return convertView;
		}
	
	}
	
    /**
     * Clears the list at once; rows reappear when LoadHistoryTask finishes and calls populate.
     */
    public final void reload(int rowCount) {
    	clear();
    	this.rowCount = rowCount;
    	
    	new LoadHistoryTask(this).execute();
    }
	
	public final void populate(ArrayList<CouponHistory> source) {
		
		itemCount = source.size();
		for (CouponHistory stats : source) {
			add(stats);
		}
		
		// Padding is added only when at least one real entry exists. For example, 3 entries with
		// rowCount 8 add 5 placeholders for 8 rows, while an empty result leaves the list empty.
		if (itemCount > 0 && itemCount < rowCount) {
			for (int i = itemCount; i < rowCount; i++) {
				add(new CouponHistory());
			}
		}
	}
	
    public final void setRowCount(int rowCount) {
    	this.rowCount = rowCount;
    	
    	// Before the first load completes, or when it returned nothing, only the new rowCount is
    	// stored.
    	if (itemCount > 0) {
    		int currentCount = getCount();
    		if (currentCount < rowCount) {
    			for (int i = currentCount; i < rowCount; i++) {
    				add(new CouponHistory());
    			}
    		} else {
    			// Rows are removed from the end, but never below max(rowCount, itemCount), so real
    			// entries survive. For example, 12 rows with 4 real entries and a new rowCount of
    			// 6 remove 6 placeholders.
    			for (int i = currentCount; i > Math.max(rowCount, itemCount); i--) {
    				CouponHistory stats = getItem(i-1);
    				remove(stats);    			
    			}
    		}
    	}
    }
  
}
