package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

/**
 * The coupon list of the import screen. It asks whether to import the backup file that another
 * app opened with this one, imports it in the background, then shows the count or the error.
 */
public class ImportFragment extends CouponListFragment {

	/**
	 * Stays at -1 until the import reports a count; the count dialog is shown only above zero.
	 */
	int importedCount = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asked once, not again when the screen is restored.
		if (savedInstanceState == null) {
			confirmImport();
		}
	}

	/**
	 * The file is the data of the intent that started the activity.
	 */
	final void confirmImport() {
		Uri uri = getActivity().getIntent().getData();
		// Without intent data there is nothing to import, so no dialog is shown.
		if (uri != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.setting_data_import_1_file_confirm_title);
			String msg = getActivity().getString(R.string.setting_data_import_1_file_confirm_message);
			// getLastPathSegment may be null. String.valueOf turns that into the text "null"
			// instead of throwing.
			msg = msg.replace("[filename]", String.valueOf(uri.getLastPathSegment()));
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.ok, new ImportConfirmListener(this, uri));
			builder.setNegativeButton(R.string.cancel, new ImportDialogCancelListener(this));
			builder.setOnCancelListener(new HideAdOnCancelListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Called by the confirm button. Loading is shown before the task starts, so it covers the
	 * whole import.
	 */
	final void startImport(Uri uri) {
		loadingVisible = true;
		loadingView.setVisibility(View.VISIBLE);
		// The array is passed as-is, which lets ImportUriTask cast its parameters to Uri[].
		new ImportUriTask(this).execute(new Uri[]{uri});
	}

	/**
	 * Schedules the alarm for the imported coupons and reloads the list before the count is shown.
	 */
	final void importFinished() {
		hideLoadingView();
		CouponAppManager.getInstance().scheduleAlarm();
		refreshList();
		// A count of 0, or the -1 kept when no count was reported, shows no count dialog.
		if (importedCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.import_complete_alert_title);
			String msg = getActivity().getString(R.string.import_complete_alert_message);
			// "[99]" in the message becomes the count; for example, an importedCount of 12 puts 12
			// there.
			builder.setMessage(msg.replace("[99]", String.valueOf(importedCount)));
			builder.setNeutralButton(R.string.ok, new ImportDialogCancelListener(this));
			builder.setOnCancelListener(new HideAdOnCancelListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * The error detail goes on a new line under the localized message.
	 */
	void showImportError(String detail) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.setting_data_alert_import_error_title);
		String message = getActivity().getString(R.string.setting_data_alert_import_error_message);
		builder.setMessage(message + "\r\n" + detail);
		builder.setNeutralButton(R.string.ok, new ImportDialogCancelListener(this));
		builder.setOnCancelListener(new HideAdOnCancelListener(this));
		dialog = builder.create();
		dialog.show();
	}
}
