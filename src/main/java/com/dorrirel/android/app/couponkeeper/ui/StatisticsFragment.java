/*
 * Shows coupon statistics, lets the user close the current history period or open the history
 * list, and runs a staged rating prompt. onCreateView inflates the layout and wires the buttons to
 * small listener classes. onActivityCreated shows zero values and starts StatisticsLoadTask.
 * checkFeedbackPrompt uses the saved rate count, where 0 to 2 are active stages, and the coupon
 * count to decide whether to show the like or hate dialog. The answers chain into the like, hate
 * and rate listeners. feedbackDialog holds the last dialog shown, so onPause can dismiss it.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.Date;
import java.util.Random;

public class StatisticsFragment extends BaseFragment {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "SKS" + StatisticsFragment.class.getName();
	
	/**
	 * Set in onCreateView and given zero values in onActivityCreated before StatisticsLoadTask
	 * runs.
	 */
	TextView availableCountView;
	TextView availableValueView;
	TextView currentCountView;
	TextView currentValueView;
	TextView lastResetView;
	
	/**
	 * Replaced by each show method, so only the latest feedback dialog is dismissed in onPause.
	 */
	AlertDialog feedbackDialog;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coupon_statistics, null);
		ImageView menuButton = (ImageView)view.findViewById(R.id.couponStatisticsTitleMenuBtn);
		menuButton.setOnClickListener(new StatisticsMenuClickListener(this));
		
		availableCountView = (TextView)view.findViewById(R.id.coupon_statistics_available_count);
		availableValueView = (TextView)view.findViewById(R.id.coupon_statistics_available_value);
		currentCountView = (TextView)view.findViewById(R.id.coupon_statistics_current_count);
		currentValueView = (TextView)view.findViewById(R.id.coupon_statistics_current_value);
		lastResetView = (TextView)view.findViewById(R.id.coupon_statistics_last_reset_time);
		
		Button resetButton = (Button)view.findViewById(R.id.coupon_statistics_reset_button);
		resetButton.setOnClickListener(new ResetStatisticsClickListener(this));
		Button historyButton = (Button)view.findViewById(R.id.coupon_statistics_history_button);
		historyButton.setOnClickListener(new HistoryClickListener(this));
		
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// These writes need the views found in onCreateView, so this step must come after it.
		availableCountView.setText("0");
		availableValueView.setText("$0.00");
		currentCountView.setText("0");
		currentValueView.setText("$0.00");
		
		new StatisticsLoadTask(this).execute();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void onPause() {
		super.onPause();
		// Each stage is saved before its dialog is shown, so dismissing the dialog here does not
		// bring the same prompt back.
		if (feedbackDialog != null && feedbackDialog.isShowing()) {
			feedbackDialog.dismiss();
		}
	}
	
	final void resetStatistics() {
		// One timestamp serves as both the end of the old period and the start of the new one, so
		// the two periods meet with no gap.
		String curTimeStr = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDateTime(new Date());
		DatabaseHelper helper = DatabaseHelper.getInstance(null);
		CouponHistory prevHistory = helper.getActiveHistory();
		if (prevHistory != null) {
			// A period with coupons is kept with an end time and a toast. An empty period is
			// deleted, so it never appears in the history.
			if (prevHistory.getCouponNumber() > 0) {
				prevHistory.setEndTime(curTimeStr);
				helper.saveHistory(prevHistory);
				
				Toast.makeText(getActivity(), R.string.coupon_statistics_reset_message, Toast.LENGTH_SHORT).show();
			} else {
				helper.deleteHistory(prevHistory);
			}
		}
		
		// The new period starts at zero coupons and zero saving, and no end time is set here.
		CouponHistory curHistory = new CouponHistory();
		curHistory.setCouponNumber(0);
		curHistory.setCouponSaving(0);
		curHistory.setStartTime(curTimeStr);
		
		helper.saveHistory(curHistory);
		
		// Reloads so the views show the fresh zero period.
		new StatisticsLoadTask(this).execute();
	}
	
	final void openHistory() {
		pushFragment(new CouponStatisticsHistoryFragment());
	}
	
	/**
	 * Deletes every coupon and all history records through DatabaseHelper; the views are not
	 * refreshed here.
	 */
	protected void clearData() {
		DatabaseHelper helper = DatabaseHelper.getInstance(null);
		helper.deleteAllCoupons();
		helper.clearHistory();
	}
	
	/**
	 * Each stage has its own rule. At stage 0 it needs more than 20 coupons, the earliest coupon
	 * at least 3 days old and a random draw that passes half the time. At stage 1 it needs more
	 * than 50 coupons and 7 days since the last prompt. At stage 2 it needs at least 100 coupons
	 * and 7 days. Any other count, including the 3 set by the rate and hate listeners, never
	 * prompts.
	 */
	final void checkFeedbackPrompt() {
		// No prompt at all when getNetworkType returns 0.
		if (com.millennialmedia.a.a.DeviceUtils.getNetworkType(getActivity()) == 0) {
			return;
		}
		
		AppSettings settings = CouponAppManager.getInstance().getSettings();
		int rateCount = settings.getRateCount();
		String rateDateStr = CouponAppManager.getInstance().getSettings().getRateDate();
		boolean showDialog = false;
		
		if (rateCount < 3 && rateCount >= 0) {
			int couponCount = DatabaseHelper.getInstance(null).getCouponCount();
			if (rateCount == 0 && couponCount > 20) {
				Date earliestDate = DatabaseHelper.getInstance(null).getEarliestCreateDate();
				// Without an earliest create date, stage 0 cannot be judged, so the check stops.
				if (earliestDate == null) {
					return;
				}
				Date curDate = new Date();
				long difference = curDate.getTime() - earliestDate.getTime();
				// Whole days are truncated: a gap of 2 days 23 hours gives 2 and blocks the
				// prompt.
				int diffDays = (int)((difference < 0 ? -difference : difference) / DateUtils.DAY_IN_MILLIS);
				if (diffDays < 3) {
					return;
				}
				
				Random r = new Random();
				int num = r.nextInt(100);
				// nextInt(100) yields 0 to 99, and 50 of those are even. A miss leaves rateCount
				// at 0, so the next call draws again.
				if (num % 2 == 0) {
					showDialog = true;
					// The stage and prompt time are saved before the dialog opens, so an ignored
					// dialog still counts as a prompt.
					settings.setRateCount(rateCount + 1);
					settings.setRateDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDateTime(new Date()));
					DatabaseHelper.getInstance(null).saveSetting(settings);
				}
			} else if (rateCount == 1 && couponCount > 50) {
				// Stage 1 counts its 7 days from the rateDate saved when stage 0 prompted.
				Date rateDate = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDateTime(rateDateStr);
				Date curDate = new Date();
				long difference = curDate.getTime() - rateDate.getTime();
				int diffDays = (int)((difference < 0 ? -difference : difference) / DateUtils.DAY_IN_MILLIS);
				if (diffDays >= 7) {
					showDialog = true;
					settings.setRateCount(rateCount + 1);
					settings.setRateDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDateTime(new Date()));
					DatabaseHelper.getInstance(null).saveSetting(settings);
				}
			} else if (rateCount == 2 && couponCount >= 100) {
				// Stage 2 counts from the time saved at the stage 1 prompt.
				Date rateDate = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDateTime(rateDateStr);
				Date curDate = new Date();
				long difference = curDate.getTime() - rateDate.getTime();
				int diffDays = (int)((difference < 0 ? -difference : difference) / DateUtils.DAY_IN_MILLIS);
				if (diffDays >= 7) {
					showDialog = true;
					settings.setRateCount(rateCount + 1);	// We won't ever re-prompt these users.
					settings.setRateDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDateTime(new Date()));
					DatabaseHelper.getInstance(null).saveSetting(settings);
				}
			}
			
			if (showDialog) {
				showFeedbackDialog();
			}
		}
	}
	
	/**
	 * Like leads to showLikeDialog. Hate leads to FeedbackHateListener, which sets rateCount to 3
	 * before opening showHateDialog.
	 */
	private void showFeedbackDialog() {	// We'll re-prompt users few times in the lifetime of the app.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.alert_feedback_title);
		builder.setMessage(R.string.alert_feedback_message);
		builder.setPositiveButton(R.string.alert_feedback_like, new FeedbackLikeListener(this));
		builder.setNegativeButton(R.string.alert_feedback_hate, new FeedbackHateListener(this));
		
		feedbackDialog = builder.create();
		feedbackDialog.show();
	}
	
	/**
	 * The rate answer goes to RateAppListener. Declining keeps the current stage, so a later stage
	 * can still prompt.
	 */
	final void showLikeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.alert_feedback_like_title);
		builder.setMessage(R.string.alert_feedback_like_message);
		builder.setPositiveButton(R.string.alert_feedback_like_yes, new RateAppListener(this));
		builder.setNegativeButton(R.string.alert_feedback_like_no, new FeedbackDeclineListener(this));
		
		feedbackDialog = builder.create();
		feedbackDialog.show();
	}
	
	/**
	 * Shown only after the hate answer has already set rateCount to 3; yes opens the feedback
	 * email.
	 */
	final void showHateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.alert_feedback_hate_title);
		builder.setMessage(R.string.alert_feedback_hate_message);
		builder.setPositiveButton(R.string.alert_feedback_hate_yes, new FeedbackHateYesListener(this));
		builder.setNegativeButton(R.string.alert_feedback_hate_no, new FeedbackDeclineListener(this));
		
		feedbackDialog = builder.create();
		feedbackDialog.show();
	}
}
