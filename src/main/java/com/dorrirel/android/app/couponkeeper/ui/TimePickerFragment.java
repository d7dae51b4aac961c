/*
 * Shows a TimePickerDialog preset from hour and minute, which the caller sets through setHour and
 * setMinute before show, and which the instance state keeps across recreation. When the user
 * confirms, onTimeSet formats the time with CouponUtils.formatTime and looks up the host
 * activity's current fragment. If that fragment is a NotificationSettingsFragment, both its
 * notificationTime field and its time button are updated; with any other current fragment the
 * picked time goes unused.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.ImportDataActivity;
import com.dorrirel.android.app.couponkeeper.MainActivity;

public final class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
	public static String SELECTED_HOUR_KEY = "SELECTED_HOUR";
	public static String SELECTED_MINUTE_KEY = "SELECTED_MINUTE";
	
	int hour;
	int minute;
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// After recreation the setters are not called again, so the bundle supplies the preset
		// values.
		if (savedInstanceState != null) 
		{
			hour = savedInstanceState.getInt(SELECTED_HOUR_KEY);
			minute = savedInstanceState.getInt(SELECTED_MINUTE_KEY);
		}
		
		return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) 
	{
		outState.putInt(SELECTED_HOUR_KEY, hour);
		outState.putInt(SELECTED_MINUTE_KEY, minute);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) 
	{
		
		String updateTime = CouponUtils.formatTime(hour, minute);

		// Either host of the settings screens (the side menu opens them in both) knows the current fragment.
		Fragment fragment = getActivity() instanceof ImportDataActivity ? ((ImportDataActivity)getActivity()).getCurrentFragment()
				: ((MainActivity)getActivity()).getCurrentFragment();

		// The new time is not persisted here; it waits in the settings fragment until its Save
		// button is pressed.
		if(fragment instanceof NotificationSettingsFragment)
		{
			((NotificationSettingsFragment) fragment).notificationTime = updateTime;
			((NotificationSettingsFragment) fragment).timeButton.setText(CouponUtils.toDisplayTime(updateTime, DateFormat.is24HourFormat(getActivity())));
		}
	}

	/**
	 * @return the hour
	 */
	public final int getHour() 
	{
		return hour;
	}

	/**
	 * @param hour the hour to set
	 */
	public final void setHour(int hour) 
	{
		this.hour = hour;
	}

	/**
	 * @return the minute
	 */
	public final int getMinute() 
	{
		return minute;
	}

	/**
	 * @param minute the minute to set
	 */
	public final void setMinute(int minute) 
	{
		this.minute = minute;
	}
}
