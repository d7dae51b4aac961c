/*
 * Edits three alert settings from the AppSettings held by CouponAppManager: the alert day and the
 * favorite threshold through spinners, and the alert time through a button that opens
 * TimePickerFragment. onCreateView inflates the layout, wires the listener classes and builds the
 * two option lists. onActivityCreated then turns those lists into spinner adapters and selects the
 * current values, so the lists must already exist. The chosen time lives in notificationTime,
 * which TimePickerFragment writes directly and the instance state carries across recreation.
 * saveSettings writes back only changed values, persists them and reschedules the alarm, and every
 * exit replaces this screen with SettingsFragment.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.Bundle;
import android.support.v4.a.CommonUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

public class NotificationSettingsFragment extends BaseFragment
{
	private static final String TAG = "SKS"+NotificationSettingsFragment.class.getName();

	/**
	 * Working copies of the settings, loaded in onActivityCreated; notificationTime is also
	 * written by TimePickerFragment.onTimeSet and reaches AppSettings only through saveSettings.
	 */
	int reminderDay;
	String notificationTime;
	int favoriteThreshold;
	
	public static String NOTIFICATION_TIME_KEY = "NOTIFICATION_TIME";
	static final String NOTIFICATION_TIME_DIALOG_TAG = "NOTIFICATION_TIME_DIALOG";

	Spinner daySpinner;
	Button timeButton;
	Spinner favoriteSpinner;

	/**
	 * Option lists in display order; spinner position i refers to element i, because both adapters
	 * are built from these lists in the same order.
	 */
	ArrayList dayOptions;
	ArrayList favoriteOptions;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.setting_notification, null);
		
		ImageView menuButton = (ImageView)v.findViewById(R.id.settingNotificationMenuBtn);
		menuButton.setOnClickListener( new NotificationMenuClickListener(this));
		
		Button cancelBtn = (Button)v.findViewById(R.id.settingNotificationCancelBtn);
		cancelBtn.setOnClickListener( new NotificationCancelClickListener(this));
		
		Button saveBtn = (Button)v.findViewById(R.id.settingNotificationSaveBtn);
		saveBtn.setOnClickListener( new NotificationSaveClickListener(this));
		
		daySpinner = (Spinner)v.findViewById(R.id.setting_notification_day);
		timeButton = (Button)v.findViewById(R.id.setting_notification_time);
		favoriteSpinner = (Spinner)v.findViewById(R.id.setting_notification_favorite);
		
		timeButton.setOnClickListener(new NotificationTimeClickListener(this));
		
		// Seven day options; the last one, ALERT_THIRTY_DAYS, is also the fallback selection when
		// the stored day matches none of them.
		dayOptions = new ArrayList();
		dayOptions.add(new SpinnerItem(AppSettings.ALERT_NEVER, this.getActivity().getString(R.string.setting_notification_day_never)));
		dayOptions.add(new SpinnerItem(AppSettings.ALERT_SAME_DAY, this.getActivity().getString(R.string.setting_notification_day_0day)));
		dayOptions.add(new SpinnerItem(AppSettings.ALERT_ONE_DAY, this.getActivity().getString(R.string.setting_notification_day_1day)));
		dayOptions.add(new SpinnerItem(AppSettings.ALERT_TWO_DAYS, this.getActivity().getString(R.string.setting_notification_day_2day)));
		dayOptions.add(new SpinnerItem(AppSettings.ALERT_THREE_DAYS, this.getActivity().getString(R.string.setting_notification_day_3day)));
		dayOptions.add(new SpinnerItem(AppSettings.ALERT_SEVEN_DAYS, this.getActivity().getString(R.string.setting_notification_day_1week)));
		dayOptions.add(new SpinnerItem(AppSettings.ALERT_THIRTY_DAYS, this.getActivity().getString(R.string.setting_notification_day_1month)));
		
		// Six favorite options ending with FAVORITE_ANY, which is likewise the fallback selection.
		favoriteOptions = new ArrayList();
		favoriteOptions.add(new SpinnerItem(AppSettings.FAVORITE_FIVE_STARS, this.getActivity().getString(R.string.setting_notification_favorite_5star)));
		favoriteOptions.add(new SpinnerItem(AppSettings.FAVORITE_FOUR_STARS, this.getActivity().getString(R.string.setting_notification_favorite_4star)));
		favoriteOptions.add(new SpinnerItem(AppSettings.FAVORITE_THREE_STARS, this.getActivity().getString(R.string.setting_notification_favorite_3star)));
		favoriteOptions.add(new SpinnerItem(AppSettings.FAVORITE_TWO_STARS, this.getActivity().getString(R.string.setting_notification_favorite_2star)));
		favoriteOptions.add(new SpinnerItem(AppSettings.FAVORITE_ONE_STAR, this.getActivity().getString(R.string.setting_notification_favorite_1star)));
		favoriteOptions.add(new SpinnerItem(AppSettings.FAVORITE_ANY, this.getActivity().getString(R.string.setting_notification_favorite_allstar)));
        
        return v;
    }
 
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
    	super.onActivityCreated(savedInstanceState);
    	
    	// After recreation only the time comes from the bundle, so a time that was picked but not
    	// yet saved survives the restore.
    	if (savedInstanceState != null) 
    	{
    		notificationTime = savedInstanceState.getString(NOTIFICATION_TIME_KEY);
    	} 
    	else 
    	{
    		AppSettings settings = CouponAppManager.getInstance().getSettings();
    		notificationTime = settings.getAlertTime();
    		reminderDay = settings.getAlertDay();
    		favoriteThreshold = settings.getAlertFavorite();
    	}
    	
    	// The adapters must be set before selectCurrentValues, because the setSelection positions
    	// index into their items.
    	loadSpinners();
    	selectCurrentValues();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		outState.putString(NOTIFICATION_TIME_KEY, notificationTime);
		super.onSaveInstanceState(outState);
	}
    
    @Override
    public boolean onBackKey() 
    {
    	// The back key discards unsaved choices just as Cancel does, and this method then returns
    	// true.
    	goBack();
    	return true;
    }

	/**
	 * Compares each selection with the stored setting and sets only those that differ, recording
	 * in updated whether any value changed.
	 */
	final void saveSettings()
	{
		AppSettings settings = CouponAppManager.getInstance().getSettings();
		boolean updated = false;
		
		//day
		String daySelect = (String)daySpinner.getSelectedItem();
		// Maps the selected label back to its value by scanning for an equal label; the loop does
		// not stop at a match, so with duplicate labels the last one wins. For example, choosing
		// the ALERT_ONE_DAY label while the stored day is ALERT_SAME_DAY sets the new day and
		// marks updated.
		for(int i=0; i<dayOptions.size(); i++)
		{
			if(((SpinnerItem)dayOptions.get(i)).getLabel().equals(daySelect))
			{
				int day = ((SpinnerItem)dayOptions.get(i)).getValue();
				if(day != settings.getAlertDay())
				{
					settings.setAlertDay(day);
					updated = true;
				}
			}
		}
		
		//time
		if(!CommonUtils.isEmptyString(notificationTime) && !notificationTime.equals(settings.getAlertTime()))
		{
			// Reached only when the picked time is non-empty and differs from the stored one, so
			// an unchanged time never forces a save on its own.
			settings.setAlertTime(notificationTime);
			updated = true;
		}
		
		//favorite
		String favoriteSelect = (String)favoriteSpinner.getSelectedItem();
		for(int i=0; i<favoriteOptions.size(); i++)
		{
			if(((SpinnerItem)favoriteOptions.get(i)).getLabel().equals(favoriteSelect))
			{
				int favorite = ((SpinnerItem)favoriteOptions.get(i)).getValue();
				if(favorite != settings.getAlertFavorite())
				{
					settings.setAlertFavorite(favorite);
					updated = true;
				}
			}
		}
		
		// The database write and the alarm rescheduling happen only when at least one value
		// changed; an unchanged form just navigates back.
		if(updated)
		{
			DatabaseHelper.getInstance(null).saveSetting(settings);
			CouponAppManager.getInstance().scheduleAlarm();
		}
		
		goBack();
	}
	
	private void handleBack()
	{
		goBack();
	}
	
	/**
	 * Shared exit for Cancel, Save and the back key: it replaces this fragment with
	 * SettingsFragment, dropping any choices that were not saved.
	 */
	final void goBack()
	{
		this.replaceFragment(new SettingsFragment());
	}
	
    /**
     * Opens the picker preset to notificationTime, taking index 0 of CouponUtils.parseTime as the
     * hour and index 1 as the minute; the picker reports back by writing into this fragment
     * directly.
     */
    final void showTimePicker()
    {	
    	TimePickerFragment fragment = new TimePickerFragment();
    	
    	//Set the time in the picker
    	int[] hourMin = CouponUtils.parseTime(notificationTime);
    	
    	fragment.setHour(hourMin[0]);
    	fragment.setMinute(hourMin[1]);
    	
    	fragment.show(this.getActivity().getSupportFragmentManager(), NOTIFICATION_TIME_DIALOG_TAG);
    }
    
	private void loadSpinners()
	{
		fillDaySpinner();
		fillFavoriteSpinner();
	}
	
	private void selectCurrentValues()
	{
		// Defaults to the last option, so a stored value missing from the list still selects
		// something; with seven day options that is index 6.
		int selected = dayOptions.size()-1;
		
		for(int i=0; i<dayOptions.size(); i++)
		{
			if(this.reminderDay == ((SpinnerItem)dayOptions.get(i)).getValue())
			{
				selected = i;
				break;
			}
		}
		
		daySpinner.setSelection(selected);
		// The button text follows the device's 12- or 24-hour preference through
		// CouponUtils.toDisplayTime.
		timeButton.setText(CouponUtils.toDisplayTime(notificationTime, DateFormat.is24HourFormat(this.getActivity())));
		
		// The same search runs for the favorite threshold, falling back to index 5, the
		// FAVORITE_ANY entry.
		int selectedFavorite = favoriteOptions.size()-1;
		
		for(int i=0; i<this.favoriteOptions.size(); i++)
		{
			if(this.favoriteThreshold == ((SpinnerItem)this.favoriteOptions.get(i)).getValue())
			{
				selectedFavorite = i;
				break;
			}
		}
		
		favoriteSpinner.setSelection(selectedFavorite);
	}
	
	private void fillDaySpinner()
	{
		ArrayList labels = new ArrayList(dayOptions.size());
		for(int i=0; i<dayOptions.size(); i++)
		{
			labels.add(((SpinnerItem)dayOptions.get(i)).getLabel());
		}
		
		String[] labelArray;
		labelArray = (String[]) labels.toArray(new String[0]);
		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labelArray);
		
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		daySpinner.setAdapter(spinnerAdapter);
	}
	
	private void fillFavoriteSpinner()
	{
		ArrayList labels = new ArrayList(this.favoriteOptions.size());
		for(int i=0; i<this.favoriteOptions.size(); i++)
		{
			labels.add(((SpinnerItem)favoriteOptions.get(i)).getLabel());
		}
		
		String[] labelArray;
		labelArray = (String[]) labels.toArray(new String[0]);
		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labelArray);
		
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		favoriteSpinner.setAdapter(spinnerAdapter);
	}
}
