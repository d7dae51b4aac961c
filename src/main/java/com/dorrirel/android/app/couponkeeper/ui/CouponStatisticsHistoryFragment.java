/*
 * Screen that lists past statistics periods through CouponHistoryAdapter. onActivityCreated builds
 * the adapter and loads it with the number of rows that fit on the display. A configuration change
 * such as rotation only re-pads the list through setRowCount and does not reload it. The title's
 * menu button opens the main menu, and back returns to StatisticsFragment.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrirel.android.app.couponkeeper.R;

public class CouponStatisticsHistoryFragment extends BaseListFragment {
	
	private static final String TAG = "APP" + CouponStatisticsHistoryFragment.class.getName();
		
	CouponHistoryAdapter historyAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.coupon_statistics_history_list, null);
				
		ImageView menuBtn = (ImageView)root.findViewById(R.id.couponStatisticsHistorylistMenuBtn);
		menuBtn.setOnClickListener(new HistoryMenuClickListener(this));
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		historyAdapter = new CouponHistoryAdapter(this, getActivity());
		setListAdapter(historyAdapter);
		
		// This must run once the activity exists, because getVisibleRowCount reads the activity's
		// window manager.
		historyAdapter.reload(getVisibleRowCount());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		historyAdapter.setRowCount(getVisibleRowCount());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);		
	}
	
	@Override
	public boolean onBackKey() {
		replaceFragment(new StatisticsFragment());
		return true;
	}	
	
	public int getVisibleRowCount() {
		int count;
		
		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		int rowHeight = getResources().getDimensionPixelSize(R.dimen.coupon_statistics_history_list_row_height);
		int titleHeight = getResources().getDimensionPixelSize(R.dimen.common_title_height);
		
		// Integer division rounds down, and the +1 covers a partly visible last row. For example,
		// a 1280 px screen with a 96 px title and 120 px rows gives 1184/120 = 9, plus 1, so 10
		// rows.
		count = (outMetrics.heightPixels-titleHeight)/rowHeight+1;
		
		return count;
	}
  
}
