/*
 * Screen for managing coupon sources: it lists them and offers add, rename and delete through
 * dialogs. Button and row listeners call back into it, and each confirmed change writes to the
 * database, refreshes CouponAppManager's source list, then reloads the adapter with the current
 * visible row count. Name checks for add and rename read the manager's list, so that refresh must
 * happen before the next edit. The dialog field holds the most recently built dialog, replaced
 * each time one is shown.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CouponSource;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

public class SourceSettingFragment extends BaseListFragment {
	private static final String TAG = "SKS" + SourceSettingFragment.class.getName();
	
	SourceListAdapter adapter;
	AlertDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setting_source_list, null);

            ImageView menuButton = (ImageView) v.findViewById(R.id.settingSourceListMenuBtn);
            menuButton.setOnClickListener(new SourceMenuClickListener(this));

            ImageView addButton = (ImageView) v.findViewById(R.id.settingSourceListAddBtn);
            addButton.setOnClickListener(new AddButtonListener(this));

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		adapter = new SourceListAdapter(this, getActivity());
		setListAdapter(adapter);
		// The row count comes from the screen height, so the fillers pad the list to a full
		// screen.
		adapter.reload(getVisibleRowCount());
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Needs the adapter from onActivityCreated; only the padding changes and the sources are
		// not reloaded.
		adapter.setRowCount(getVisibleRowCount());
	}

	@Override
	public void onListItemClick(ListView list, View v, int position, long id) {
		// Filler rows are disabled by the adapter, so clicks reach here only for real sources.
		showEditDialog(position);
	}
	
	@Override
	public boolean onBackKey() {
		// Back always replaces this screen with SettingsFragment.
		replaceFragment(new SettingsFragment());
		
		return true;
	}
	
	final void showAddDialog() {
        hideSoftKeyboard();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.new_source_prompt);
		// The text field goes to the confirm listener, which reads it only when OK is pressed.
		EditText text = new EditText(getActivity());
		text.setHint(R.string.new_source_name_hint);
		builder.setView(text);
				
		builder.setPositiveButton(R.string.ok, new AddConfirmListener(this, text));
		
		builder.setNegativeButton(R.string.cancel, new SourceCancelListener(this));
		
		dialog = builder.create();
		
		dialog.show();
	}
	
	void showEditDialog(final int position) {
        hideSoftKeyboard();
		
		// The item is fetched now, and this same object is renamed later when OK is pressed.
		CouponSource source = (CouponSource) adapter.getItem(position);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.setting_source_update_title);
		
		EditText text = new EditText(getActivity());
		text.setText(source.getSourceName());
		builder.setView(text);
		
		// The listener keeps this CouponSource object; renameSource changes its name in place
		// before saving.
		builder.setPositiveButton(R.string.ok, new UpdateConfirmListener(this, text, source));
		
		builder.setNegativeButton(R.string.cancel, new SourceCancelListener(this));
		
		dialog = builder.create();
		
		dialog.show();
	}
	
	void showDeleteDialog(int position) {
        hideSoftKeyboard();
		
		// Captured when the dialog opens, so the delete acts on this source even if the list
		// reloads in the meantime.
		final CouponSource source = (CouponSource) adapter.getItem(position);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.setting_source_delete_title);
		builder.setMessage(source.getSourceName());
		
		builder.setPositiveButton(R.string.delete, new DeleteConfirmListener(this, source));
		
		builder.setNegativeButton(R.string.cancel, new SourceCancelListener(this));
		
		dialog = builder.create();
		
		dialog.show();
	}
	
	/**
	 * Deletes the source, then refreshes the manager's sources before reloading the list, so
	 * both show the same data.
	 */
	void deleteSource(CouponSource source) {
		DatabaseHelper.getInstance(null).deleteSource(source);
		
		CouponAppManager.getInstance().reloadSources();
		
		int count = getVisibleRowCount();
		adapter.reload(count);
	}
	
	final void renameSource(CouponSource source, String name) {
		// When CommonUtils.isEmptyString reports the name empty, nothing happens and no dialog is
		// shown.
		if (!android.support.v4.a.CommonUtils.isEmptyString(name)) {
			// Trimmed before every comparison, so "  Other " counts as reserved.
			name = name.trim();
			
			// The check ignores case, so "other" and "OTHER" are rejected too; the error dialog
			// takes the place of saving.
			if (name.equalsIgnoreCase("Other")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getActivity().getString(R.string.invalid_source_name));
				builder.setMessage(getActivity().getString(R.string.source_name_reserved));
				
				builder.setNeutralButton(R.string.ok, new SourceNameErrorListener(this));
				
				dialog = builder.create();
				
				dialog.show();
				
				return;				
			}
			
			// make sure we're not renaming to an existing name
			ArrayList<CouponSource> sources = CouponAppManager.getInstance().getSources();
			
			for (CouponSource existing : sources) {
				if (name.equalsIgnoreCase(existing.getSourceName())) {
					String id = existing.getSourceId();
					
					// A match is an error only when the existing source has a non-empty id that
					// differs from the one being renamed. Example: renaming source "7" from "Mall"
					// to "mall" matches itself and goes through, and a match whose id is empty is
					// also skipped.
					if (!android.support.v4.a.CommonUtils.isEmptyString(id) && !id.equals(source.getSourceId())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getActivity().getString(R.string.invalid_source_name));
						builder.setMessage(getActivity().getString(R.string.source_name_existed));
						
						builder.setNeutralButton(R.string.ok, new SourceNameErrorListener(this));
						
						dialog = builder.create();
						
						dialog.show();
						
						return;
					}
				}
			}
			
			// The order matters: save, refresh the manager's sources, then reload. Later
			// duplicate checks read the manager's list, not the adapter.
			source.setSourceName(name);
			
			DatabaseHelper.getInstance(null).saveSource(source);
			
			CouponAppManager.getInstance().reloadSources();
			
			int count = getVisibleRowCount();
			adapter.reload(count);
		}
	}
	
	void addSource(String name) {
		if (!android.support.v4.a.CommonUtils.isEmptyString(name)) {
			// Same trimming and reserved-name rule as renameSource.
			name = name.trim();
			
			if (name.equalsIgnoreCase("Other")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getActivity().getString(R.string.invalid_source_name));
				builder.setMessage(getActivity().getString(R.string.source_name_reserved));
				
				builder.setNeutralButton(R.string.ok, new SourceNameErrorListener(this));
				
				dialog = builder.create();
				
				dialog.show();
				
				return;				
			}
			
			// check to see if it's a duplicate entry
			ArrayList<CouponSource> sources = CouponAppManager.getInstance().getSources();
			
			for (CouponSource existing : sources) {
				// Unlike rename, any match that ignores case rejects the name, since a new source
				// has no id to compare.
				if (name.equalsIgnoreCase(existing.getSourceName())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getActivity().getString(R.string.invalid_source_name));
					builder.setMessage(getActivity().getString(R.string.source_name_existed));					
					
					builder.setNeutralButton(R.string.ok, new SourceNameErrorListener(this));
					
					dialog = builder.create();
					
					dialog.show();
					
					return;
				}
			}
			
			// A fresh CouponSource that has only a name; it is saved and then appears after the
			// reload.
			CouponSource source = new CouponSource();
			source.setSourceName(name);
			
			DatabaseHelper.getInstance(null).saveSource(source);
			
			CouponAppManager.getInstance().reloadSources();
			
			int count = getVisibleRowCount();
			adapter.reload(count);
		}
	}

    /**
     * Returns how many rows fit on screen below the title bar, plus one.
     * @return the number of rows to show
     */
    public int getVisibleRowCount() {
        WindowManager window = getActivity().getWindowManager();

        Display display = window.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Both heights are read in pixels for the current screen density, in the same units as
        // heightPixels.
        int rowHeight = this.getResources().getDimensionPixelSize(R.dimen.setting_source_list_row_height);
        int titleHeight = this.getResources().getDimensionPixelSize(R.dimen.common_title_height);

        // Example: heightPixels 1920, title 144 and row 160 give 1776 / 160 = 11 by integer
        // division, plus one is 12.
        int count = (metrics.heightPixels - titleHeight) / rowHeight + 1;

        return count;
    }
}
