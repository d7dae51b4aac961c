/*
 * Loads the figures for the statistics screen in the background and writes them into
 * StatisticsFragment's views when it is done. doInBackground fills fields shared with
 * onPostExecute: the unused coupon count and value, and the active history period. If no period is
 * open, it creates and saves an empty one. onPostExecute sets the views and checks for a feedback
 * prompt once the period holds at least five coupons.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

final class StatisticsLoadTask extends AsyncTask<Void, Void, Void> {
	
	final StatisticsFragment owner;
	
		CouponHistory stats;
		long totalCount;
		long totalSavings;
		
		StatisticsLoadTask(StatisticsFragment owner) {
			this.owner = owner;
		}

		@Override
	    protected Void doInBackground(Void... params) {
	    	DatabaseHelper db = DatabaseHelper.getInstance(null);
	    		    	
	    	if (db != null) {
	    		totalCount = db.getUnusedQuantity();
	    		totalSavings = db.getUnusedTotalValue();
	    		
	    		stats = db.getActiveHistory();
										
				// Creating the period here means one exists after this screen loads, so
				// recordStatistics later finds an active period to add to.
				if (stats == null) {
					stats = new CouponHistory();
					stats.setCouponNumber(0);
					stats.setCouponSaving(0);
					
		    		db.saveHistory(stats);
				}
	    	}
	    	
	    	return null;
	    }
	    
		@Override
	    protected void onPostExecute(Void result) {
	    	owner.availableCountView.setText(String.valueOf(totalCount));
	    	owner.availableValueView.setText(CouponUtils.formatCents(totalSavings));
	    	// stats stays null when the database helper is unavailable, so the current-period
	    	// views are then left unchanged and no feedback prompt is checked.
	    	if (stats!=null) {
	    		owner.currentCountView.setText(String.valueOf(stats.getCouponNumber()));
	        	owner.currentValueView.setText(CouponUtils.formatCentsInt(stats.getCouponSaving()));
	        	
	        	String displayTime = CouponUtils.toDisplayDateTime(stats.getStartTime());
	        	owner.lastResetView.setText("Last Reset at: "+displayTime);
	    	
	        	if (stats.getCouponNumber() >= 5) {
	        		owner.checkFeedbackPrompt();
	        	}
	    	}
	    }
	}
