/*
 * Builds the settings home screen and wires the title menu button and each row to a listener
 * constructed with this fragment. The package open methods each create a new settings screen and
 * push it with pushFragment, and shareApp builds a share chooser. The only state the class keeps
 * is the dialog field, which onPause dismisses if it is showing.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

public class SettingsFragment extends BaseFragment {
	private static final String TAG = "SKS" + SettingsFragment.class.getName();

	AlertDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the layout is not attached here, and the view is
		// returned for the fragment to host.
		View v = inflater.inflate(com.dorrirel.android.app.couponkeeper.R.layout.setting_home, null);
		
		ImageView menuButton = (ImageView)v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.settingHomeTitleMenuBtn);
		
		menuButton.setOnClickListener(
			new SettingsMenuClickListener(this)
		);
		
		// Each row id below must exist in setting_home, because every findViewById result is used
		// without a null check.
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_category_row).setOnClickListener(
			new OpenCategoriesClickListener(this)
		);
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_source_row).setOnClickListener(
			new OpenSourcesClickListener(this)
		);
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_delete_row).setOnClickListener(
			new OpenDeleteDataClickListener(this)
		);
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_notification_row).setOnClickListener(
			new OpenNotificationsClickListener(this)
		);
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_database_row).setOnClickListener(
			new OpenDatabaseClickListener(this)
		);
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_input_row).setOnClickListener(
			new OpenInputClickListener(this)
		);
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_contact_row).setOnClickListener(
				new SendFeedbackClickListener(this)
		);
		v.findViewById(com.dorrirel.android.app.couponkeeper.R.id.setting_home_friend_row).setOnClickListener(
				new ShareAppClickListener(this)
		);
		
		return v;
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Adds nothing to the superclass behaviour; the fragment saves no state of its own.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {

		super.onPause();
		
		// A dialog still showing is closed on pause so it does not outlive the screen; a null or
		// hidden dialog is skipped.
		if( dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}

	/**
	 * Each tap creates a new screen instance, so no screen state carries over between visits.
	 */
	final void openCategories() {
		CategoryListFragment frg = new CategoryListFragment();
		pushFragment(frg);
	}

	final void openSources() {
		SourceSettingFragment frg = new SourceSettingFragment();
		pushFragment(frg);
	}

	final void openDeleteData() {
		AutoDeleteSettingsFragment frg = new AutoDeleteSettingsFragment();
		pushFragment(frg);
	}

	final void openNotifications() {
		NotificationSettingsFragment frg = new NotificationSettingsFragment();
		pushFragment(frg);
	}

	final void openDatabase() {
		DataManagementFragment frg = new DataManagementFragment();
		// Only the data-management screen is retained across configuration changes, so its
		// instance keeps its fields through a rotation.
		frg.setRetainInstance(true);
		pushFragment(frg);
	}

	final void openInput() {
		SettingInputFragment frg = new SettingInputFragment();
		pushFragment(frg);
	}
	
	/**
	 * Any failure, including a missing activity or no mail app, is printed and swallowed, so the
	 * tap then does nothing. Static so that the statistics screen sends the same e-mail.
	 */
	static void sendFeedbackEmail(Activity activity) {

		try {
			// isAdvancedView is true only when the layout column count equals the settings'
			// inactive delete count, and it matters only in the branch that is neither purchased
			// nor pending.
			int advancedMode = CouponAppManager.getInstance().getLayoutColumns();
			int advancedDefaultMode = CouponAppManager.getInstance().getSettings().getInactiveDeleteCount();
			boolean isAdvancedView = advancedMode == advancedDefaultMode;
			
			// The subject carries the version with a suffix for the purchase, license and layout state
			String versionFormat = activity.getString(com.dorrirel.android.app.couponkeeper.R.string.setting_contact_email_subject); 			
			// Each branch replaces the [version] placeholder: purchased and licensed at the
			// purchase time gives 1.3.4r, purchased but unlicensed 1.3.4u, pending 1.3.4c, and
			// otherwise 1.3.4ua when isAdvancedView holds and plain 1.3.4 when it does not.
			String version = BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED ? 
						(LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime()) ? versionFormat.replace("[version]", "1.3.4r") : versionFormat.replace("[version]", "1.3.4u")) : 
						(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PENDING ? versionFormat.replace("[version]", "1.3.4c") : (isAdvancedView ? versionFormat.replace("[version]", "1.3.4ua") : versionFormat.replace("[version]", "1.3.4")) );
			String message =  activity.getString(com.dorrirel.android.app.couponkeeper.R.string.setting_contact_email_message);
			// A blank line separates the localized message from the text returned by getDebugInfo,
			// which is appended next.
			message += "\r\n\r\n";
			message += com.millennialmedia.a.a.DeviceUtils.getDebugInfo(activity);
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that accept e-mail messages.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "help@mail.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, version);
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
			// Wrapping the intent in a chooser lets the user pick the mail app each time instead
			// of going to a stored default.
			activity.startActivity(Intent.createChooser(emailIntent, "Send email using"));
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses this fragment's own activity, so it must run while the fragment is attached, because
	 * getActivity() returns null otherwise.
	 */
	final void shareApp() {
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
		String shareBodyText = getActivity().getString(com.dorrirel.android.app.couponkeeper.R.string.setting_share_message);
		// The [url] placeholder in the share text is replaced with a store link built from this
		// app's package name.
		shareBodyText = shareBodyText.replace("[url]",  "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
		
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
		startActivity(Intent.createChooser(sharingIntent, "Share using"));
		
	}
}
