/*
 * Lets the user pick how many days after expiry and after use something is auto-deleted, each from
 * a fixed list of day counts with labels. onCreateView wires the menu, Cancel and Save listeners
 * and builds both option lists. onActivityCreated reads the stored counts from the shared
 * AppSettings, fills both spinners and selects the matching entries. Save maps each chosen label
 * back to its day count, writes both counts into the shared settings, persists them through
 * DatabaseHelper and returns to SettingsFragment. Cancel and the back key return without writing.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

public class AutoDeleteSettingsFragment extends BaseFragment
{
    private static final String TAG = "SKS" + AutoDeleteSettingsFragment.class.getName();
    Spinner expiredSpinner;
    ArrayList expiredOptions;
    /**
     * Day counts shown at start; they are read from settings only on a fresh start, and
     * selectCurrentValues uses them to choose the initial spinner rows.
     */
    int expiredDays;
    Spinner usedSpinner;
    ArrayList usedOptions;
    int usedDays;
    
    public AutoDeleteSettingsFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.setting_auto_delete, null);
        ((ImageView)view.findViewById(R.id.settingDeleteMenuBtn)).setOnClickListener(new AutoDeleteMenuListener(this));
        ((Button)view.findViewById(R.id.settingDeleteCancelBtn)).setOnClickListener(new AutoDeleteCancelListener(this));
        ((Button)view.findViewById(R.id.settingDeleteSaveBtn)).setOnClickListener(new AutoDeleteSaveListener(this));
        expiredSpinner = (Spinner)view.findViewById(R.id.setting_delete_expired_days);
        usedSpinner = (Spinner)view.findViewById(R.id.setting_delete_used_days);
        // List order is spinner order: position i shows expiredOptions[i]. NOT_SET stays last
        // because selectCurrentValues falls back to the last index.
        expiredOptions = new ArrayList();
        expiredOptions.add(new DeleteOption(AppSettings.ONE_DAY, getActivity().getString(R.string.setting_delete_expired_1day)));
        expiredOptions.add(new DeleteOption(AppSettings.TWO_DAYS, getActivity().getString(R.string.setting_delete_expired_2day)));
        expiredOptions.add(new DeleteOption(AppSettings.THREE_DAYS, getActivity().getString(R.string.setting_delete_expired_3day)));
        expiredOptions.add(new DeleteOption(AppSettings.SEVEN_DAYS, getActivity().getString(R.string.setting_delete_expired_1week)));
        expiredOptions.add(new DeleteOption(AppSettings.THIRTY_DAYS, getActivity().getString(R.string.setting_delete_expired_1month)));
        expiredOptions.add(new DeleteOption(AppSettings.NINETY_DAYS, getActivity().getString(R.string.setting_delete_expired_3month)));
        expiredOptions.add(new DeleteOption(AppSettings.ONE_EIGHTY_DAYS, getActivity().getString(R.string.setting_delete_expired_6month)));
        expiredOptions.add(new DeleteOption(AppSettings.NOT_SET, getActivity().getString(R.string.setting_delete_expired_never)));
        // Same eight day counts in the same order as the expired list, with their own labels, so
        // both spinners line up index for index.
        usedOptions = new ArrayList();
        usedOptions.add(new DeleteOption(AppSettings.ONE_DAY, getActivity().getString(R.string.setting_delete_used_1day)));
        usedOptions.add(new DeleteOption(AppSettings.TWO_DAYS, getActivity().getString(R.string.setting_delete_used_2day)));
        usedOptions.add(new DeleteOption(AppSettings.THREE_DAYS, getActivity().getString(R.string.setting_delete_used_3day)));
        usedOptions.add(new DeleteOption(AppSettings.SEVEN_DAYS, getActivity().getString(R.string.setting_delete_used_1week)));
        usedOptions.add(new DeleteOption(AppSettings.THIRTY_DAYS, getActivity().getString(R.string.setting_delete_used_1month)));
        usedOptions.add(new DeleteOption(AppSettings.NINETY_DAYS, getActivity().getString(R.string.setting_delete_used_3month)));
        usedOptions.add(new DeleteOption(AppSettings.ONE_EIGHTY_DAYS, getActivity().getString(R.string.setting_delete_used_6month)));
        usedOptions.add(new DeleteOption(AppSettings.NOT_SET, getActivity().getString(R.string.setting_delete_used_never)));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A restored fragment skips this read and nothing extra is put in the bundle, so the day
        // fields keep what this instance holds (0 in a new instance) and selection follows the
        // match-or-last rule.
        if (savedInstanceState == null)
        {
            AppSettings settings = CouponAppManager.getInstance().getSettings();
            expiredDays = settings.getDeleteDayExp();
            usedDays = settings.getDeleteDayUse();
        }
        // Order matters: setSelection indexes into the adapters, so both spinners must be
        // populated before the stored values are selected.
        setupSpinners();
        selectCurrentValues();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackKey()
    {
        // Back behaves like Cancel: spinner changes are dropped and SettingsFragment is shown.
        navigateBack();
        return true;
    }

    final void saveSettings()
    {
        // This is the shared instance from CouponAppManager; it is changed in place and then
        // persisted.
        AppSettings settings = CouponAppManager.getInstance().getSettings();
        // getSelectedItem returns a String because the adapter was built from a String array, and
        // the loop finds the option with that label. The loop does not stop at a match, so with
        // duplicate labels the last one wins. With no match the stored value stays as it was.
        String expiredLabel = (String)expiredSpinner.getSelectedItem();
        for(int i = 0; i < expiredOptions.size(); i++)
        {
            String label = ((DeleteOption)expiredOptions.get(i)).getLabel();
            if (label.equals(expiredLabel))
            {
                int days = ((DeleteOption)expiredOptions.get(i)).getValue();
                settings.setDeleteDayExp(days);
            }
        }

        // Same label-to-value lookup for the used-days spinner.
        String usedLabel = (String)usedSpinner.getSelectedItem();
        for(int j = 0; j < usedOptions.size(); j++)
        {
            String label = ((DeleteOption)usedOptions.get(j)).getLabel();
            if (label.equals(usedLabel))
            {
                int days = ((DeleteOption)usedOptions.get(j)).getValue();
                settings.setDeleteDayUse(days);
            }
        }

        DatabaseHelper.getInstance(null).saveSetting(settings);
        navigateBack();
    }

    private void onBackClicked()
    {
        navigateBack();
    }

    final void navigateBack()
    {
        // Always a new SettingsFragment; this is the exit for Save, Cancel and the back key.
        replaceFragment(new SettingsFragment());
    }

    private void setupSpinners()
    {
        populateExpiredSpinner();
        populateUsedSpinner();
    }

    // Selects the stored values; falls back to the last option when a value has no match
    private void selectCurrentValues()
    {
        int usedIndex = 0;
        int lastExpiredIndex = expiredOptions.size() - 1;
        int expiredIndex = 0;
        // Linear search by value. Example: if expiredDays equals SEVEN_DAYS, the loop stops at
        // index 3. A value that matches none of the eight options runs expiredIndex up to 8, which
        // is replaced by 7, the NOT_SET entry.
        while (true)
        {
            if (expiredIndex >= expiredOptions.size())
            {
                expiredIndex = lastExpiredIndex;
                break;
            }
            if (expiredDays == ((DeleteOption)expiredOptions.get(expiredIndex)).getValue())
                break;
            expiredIndex++;
        }
        expiredSpinner.setSelection(expiredIndex);
        int lastUsedIndex = usedOptions.size() - 1;
        // Same search for usedDays; usedIndex already starts at 0 above.
        while (true)
        {
            if (usedIndex >= usedOptions.size())
            {
                usedIndex = lastUsedIndex;
                break;
            }
            if (usedDays == ((DeleteOption)usedOptions.get(usedIndex)).getValue())
                break;
            usedIndex++;
        }
        usedSpinner.setSelection(usedIndex);
    }

    private void populateExpiredSpinner()
    {
        // Labels are copied in list order, so adapter position i is option i; saveSettings and
        // selectCurrentValues both depend on that.
        ArrayList labels = new ArrayList(expiredOptions.size());
        for(int i = 0; i < expiredOptions.size(); i++)
        {
            String label = ((DeleteOption)expiredOptions.get(i)).getLabel();
            labels.add(label);
        }

        // Passing a String[0] makes toArray return a String[], so the cast holds.
        String labelArray[] = (String[])labels.toArray(new String[0]);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, labelArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expiredSpinner.setAdapter(adapter);
    }

    private void populateUsedSpinner()
    {
        // Mirrors populateExpiredSpinner for the used-days options and spinner.
        ArrayList labels = new ArrayList(usedOptions.size());
        for(int i = 0; i < usedOptions.size(); i++)
        {
            String label = ((DeleteOption)usedOptions.get(i)).getLabel();
            labels.add(label);
        }

        String labelArray[] = (String[])labels.toArray(new String[0]);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, labelArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        usedSpinner.setAdapter(adapter);
    }
}
