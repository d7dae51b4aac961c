/*
 * Supplies the favorite spinner's rows, where each item is a drawable resource id shown as an
 * image. The collapsed view and the drop-down rows share one row builder, so both look the same.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorrirel.android.app.couponkeeper.R;

public final class FavoriteSpinnerAdapter extends ArrayAdapter<Integer> {
	
	final CouponDetailRequest fragment; 
	
	public FavoriteSpinnerAdapter(CouponDetailRequest detailFragment, Context context) {
		// Resource 0 is passed because the base class never inflates rows here; createRowView
		// builds them instead.
		super(context, 0);
		fragment = detailFragment;
	}
	
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createRowView(position, convertView, parent);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return createRowView(position, convertView, parent);
	}
	
	public final View createRowView(int position, View convertView, ViewGroup parent) {
	    // A recycled row is reused as is, and only its image is replaced.
	    if (convertView == null) {
	        convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_spinner_list_row, null);
	    }
	  
	    ((ImageView)convertView.findViewById(R.id.spinner_list_favorite_image)).setImageResource(getItem(position));
	    return convertView;
	}
}
