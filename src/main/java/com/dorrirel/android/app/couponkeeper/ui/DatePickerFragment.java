/*
 * Shows a date picker for either a coupon's expiry date or its source date and writes the picked
 * date into the detail form that is currently on screen. The caller sets the type and the initial
 * year, month and day through the setters before the dialog is created. These values are saved and
 * restored across recreation. When a date is set, it is formatted, stored on the form's coupon,
 * shown on the matching button and remembered in the app manager as the last-used date of that
 * kind.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.MainActivity;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

/**
 * Date picker for a coupon's expiry or source date; the chosen date is written straight into the
 * current detail fragment.
 */
public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static int TYPE_EXPIRY = 0;
    public static int TYPE_SOURCE_DATE = 1;
    public static String DATE_TYPE = "DATE_TYPE";
    public static String SELECTED_YEAR = "SELECTED_YEAR";
    public static String SELECTED_MONTH = "SELECTED_MONTH";
    public static String SELECTED_DAY = "SELECTED_DAY";
    
    int dateType;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    
	@Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the setter values are gone, so the bundle written by
        // onSaveInstanceState restores them before the dialog is built.
        if (savedInstanceState != null) {
        	dateType =  savedInstanceState.getInt(DATE_TYPE);
        	selectedYear = savedInstanceState.getInt(SELECTED_YEAR);
        	selectedMonth = savedInstanceState.getInt(SELECTED_MONTH);
        	selectedDay = savedInstanceState.getInt(SELECTED_DAY);
        }
        // Without earlier setter calls or a saved state, all three fields are 0, and the picker
        // opens at year 0.
        return new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth, selectedDay);
    }
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putInt(DATE_TYPE, dateType);
		outState.putInt(SELECTED_YEAR, selectedYear);
		outState.putInt(SELECTED_MONTH, selectedMonth);
		outState.putInt(SELECTED_DAY, selectedDay);
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months run from 0 to 11, so one is added; picking March gives month 2, which
		// is formatted as 3.
		String dateStr = CouponUtils.formatDateParts(year, (month+1), day);
		
		// Assumes the host activity is MainActivity. If the current fragment is not a coupon
		// detail form, the picked date is discarded.
		Fragment fragment = ((MainActivity) getActivity()).getCurrentFragment();
		if (fragment instanceof CouponDetailRequest) {
			CouponDetailRequest detailFragment = (CouponDetailRequest)fragment;
			if (dateType == TYPE_EXPIRY) {
				detailFragment.coupon.setExpirationDate(dateStr);
				detailFragment.expiryButton.setText(CouponUtils.toDisplayDate(dateStr));
				CouponAppManager.getInstance().setLastExpirationDate(dateStr);
			} else if (dateType == TYPE_SOURCE_DATE) {
				detailFragment.coupon.setSourceDate(dateStr);
				detailFragment.sourceDateButton.setText(CouponUtils.toDisplayDate(dateStr));
				CouponAppManager.getInstance().setLastSourceDate(dateStr);
			} else {
				detailFragment.coupon.setExpirationDate(dateStr);
				detailFragment.expiryButton.setText(CouponUtils.toDisplayDate(dateStr));
			}
		}
	}
	
	public final int getDateType() {
		return dateType;
	}
	
	public final void setDateType(int type) {
		dateType = type;
	}
	
	public final int getSelectedYear() {
		return selectedYear;
	}
	
	public final void setSelectedYear(int year) {
		selectedYear = year;
	}
	
	public final int getSelectedMonth() {
		return selectedMonth;
	}
	
	public final void setSelectedMonth(int month) {
		selectedMonth = month;
	}
	
	public final int getSelectedDay() {
		return selectedDay;
	}
	
	public final void setSelectedDay(int day) {
		selectedDay = day;
	}
}
