/*
 * Settings screen for five boolean settings, each shown as a row with a checkbox. onCreateView
 * inflates the layout, attaches a listener to the menu button and to each row, and caches the five
 * checkboxes. onActivityCreated copies the stored flags from the shared AppSettings object onto
 * the checkboxes. A row click calls the matching toggle method, which flips one flag, mirrors it
 * on the checkbox and saves the settings through DatabaseHelper. The back key swaps in
 * SettingsFragment.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

public class SettingInputFragment extends BaseFragment {
    private static final String TAG = "SKS" + SettingInputFragment.class.getName();
    /**
     * These five checkboxes are assigned in onCreateView and dereferenced by every toggle method
     * and by refreshCheckBoxes, so none of those methods may run before the view has been created.
     */
    CheckBox scanPictureCheckBox;
    CheckBox continuousScanCheckBox;
    CheckBox cacheDateCheckBox;
    CheckBox cacheQuantityCheckBox;
    CheckBox scanBeepCheckBox;

    public SettingInputFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // The layout is inflated with a null parent, so layout_ attributes on its root element are
        // not applied. The returned view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.setting_input_preference, null);
        ((ImageView) view.findViewById(R.id.settingInputTitleMenuBtn))
                .setOnClickListener(new ShowMenuClickListener(this));
        (view.findViewById(R.id.setting_input_scan_picture_row))
                .setOnClickListener(new ToggleScanPictureClickListener(this));
        (view.findViewById(R.id.setting_input_continuous_scan_row))
                .setOnClickListener(new ToggleContinuousScanClickListener(this));
        (view.findViewById(R.id.setting_input_cache_date_row))
                .setOnClickListener(new ToggleCacheDateClickListener(this));
        (view.findViewById(R.id.setting_input_cache_quantity_row))
                .setOnClickListener(new ToggleCacheQuantityClickListener(this));
        (view.findViewById(R.id.setting_input_scan_beep_row))
                .setOnClickListener(new ToggleScanBeepClickListener(this));
        // Each checkbox is looked up once here so that the toggle and refresh methods can update
        // it directly. The click listeners are attached to the enclosing rows, not to these
        // checkboxes.
        scanPictureCheckBox = (CheckBox) view.findViewById(R.id.setting_input_scan_picture_checkbox);
        continuousScanCheckBox = (CheckBox) view.findViewById(R.id.setting_input_continuous_scan_checkbox);
        cacheDateCheckBox = (CheckBox) view.findViewById(R.id.setting_input_cache_date_checkbox);
        cacheQuantityCheckBox = (CheckBox) view.findViewById(R.id.setting_input_cache_quantity_checkbox);
        scanBeepCheckBox = (CheckBox) view.findViewById(R.id.setting_input_scan_beep_checkbox);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the cached checkboxes already exist. Each time the view is
        // recreated, the checkboxes are reset from the stored settings.
        refreshCheckBoxes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, because the checkbox states are rebuilt from AppSettings in
        // onActivityCreated whenever the view is recreated.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackKey() {
        // Leaves this screen by replacing it with a new SettingsFragment, then returns true.
        replaceFragment(new SettingsFragment());
        return true;
    }

    /**
     * Reads the current flag, sets the checkbox to the opposite value, writes that opposite back
     * to the shared settings object and saves it. Example: a stored true gives an unchecked box
     * and setScanImage(false). The box follows the stored flag, not its own previous state, so a
     * mismatched box is corrected on the next click.
     */
    final void toggleScanPicture() {
        AppSettings settings = CouponAppManager.getInstance().getSettings();
        boolean isScanPicture = settings.isScanImage();
        if(isScanPicture) {
            scanPictureCheckBox.setChecked(false);
        } else {
            scanPictureCheckBox.setChecked(true);
        }

        settings.setScanImage(!isScanPicture);
        // Saved after the in-memory change, so the saved settings and the checkbox hold the same
        // new value.
        DatabaseHelper.getInstance(null).saveSetting(settings);
    }

    /**
     * Same read, flip, mirror and save sequence as toggleScanPicture, applied to the
     * continuous-scan flag and its checkbox.
     */
    final void toggleContinuousScan() {
        AppSettings settings = CouponAppManager.getInstance().getSettings();
        boolean isContinuousScan =  settings.isContinuousScan();
        if(isContinuousScan) {
            continuousScanCheckBox.setChecked(false);
        } else {
            continuousScanCheckBox.setChecked(true);
        }

        settings.setContinuousScan(!isContinuousScan);
        DatabaseHelper.getInstance(null).saveSetting(settings);
    }

    /**
     * Same read, flip, mirror and save sequence, applied to the cache-date flag. For example, a
     * stored false becomes true and the box becomes checked.
     */
    final void toggleCacheDate() {
        AppSettings settings = CouponAppManager.getInstance().getSettings();
        boolean isCacheDate =  settings.isCacheDate();
        if(isCacheDate) {
            cacheDateCheckBox.setChecked(false);
        } else {
            cacheDateCheckBox.setChecked(true);
        }

        settings.setCacheDate(!isCacheDate);
        DatabaseHelper.getInstance(null).saveSetting(settings);
    }

    /**
     * Same read, flip, mirror and save sequence, applied to the cache-quantity flag and its
     * checkbox.
     */
    final void toggleCacheQuantity() {
        AppSettings settings = CouponAppManager.getInstance().getSettings();
        boolean isCacheQuantity =  settings.isCacheQuantity();
        if(isCacheQuantity) {
            cacheQuantityCheckBox.setChecked(false);
        } else {
            cacheQuantityCheckBox.setChecked(true);
        }

        settings.setCacheQuantity(!isCacheQuantity);
        DatabaseHelper.getInstance(null).saveSetting(settings);
    }

    /**
     * Same read, flip, mirror and save sequence, applied to the scan-beep flag and its checkbox.
     */
    final void toggleScanBeep() {
        AppSettings settings = CouponAppManager.getInstance().getSettings();
        boolean isScanBeep =  settings.isScanBeep();
        if(isScanBeep) {
            scanBeepCheckBox.setChecked(false);
        } else {
            scanBeepCheckBox.setChecked(true);
        }

        settings.setScanBeep(!isScanBeep);
        DatabaseHelper.getInstance(null).saveSetting(settings);
    }

    /**
     * Copies each of the five stored flags onto its checkbox, one to one. It only updates the
     * views and saves nothing.
     */
    private void refreshCheckBoxes() {
        AppSettings settings = CouponAppManager.getInstance().getSettings();
        if(settings.isScanImage()) {
            scanPictureCheckBox.setChecked(true);
        } else {
            scanPictureCheckBox.setChecked(false);
        }

        if(settings.isContinuousScan()) {
            continuousScanCheckBox.setChecked(true);
        } else {
            continuousScanCheckBox.setChecked(false);
        }

        if(settings.isCacheDate()) {
            cacheDateCheckBox.setChecked(true);
        } else {
            cacheDateCheckBox.setChecked(false);
        }

        if(settings.isCacheQuantity()) {
            cacheQuantityCheckBox.setChecked(true);
        } else {
            cacheQuantityCheckBox.setChecked(false);
        }

        if(settings.isScanBeep()) {
            scanBeepCheckBox.setChecked(true);
        } else {
            scanBeepCheckBox.setChecked(false);
        }
    }
}
