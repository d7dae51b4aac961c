/*
 * Hosts the add-coupon screen, whose buttons start barcode scanning, bulk import, code search or
 * manual entry, and turns what comes back into a coupon detail screen. Each result in
 * onActivityResult is stored in the fields codeType, couponCode, imagePath and scannedCode.
 * onResume then passes them to loadCouponDetail, which pushes either a found-coupon view or a
 * new-coupon form. Before scanning, import or search, one gate compares two CouponAppManager
 * values and the billing and license state; for the limited case, a counter from the helper
 * decides whether to warn, block or proceed. Every dialog is kept in alertDialog so onPause can
 * dismiss it, and onActivityCreated may start the scan check or a feedback prompt.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrirel.android.app.coupon.CouponCodeParser;
import com.dorrirel.android.app.couponkeeper.CouponBulkImportActivity;
import com.dorrirel.android.app.couponkeeper.CouponCodeSearchActivity;
import com.dorrirel.android.app.couponkeeper.CouponScanActivity;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.barcode.BarcodeScanActivity;

import java.io.File;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class AddCouponFragment extends BaseFragment {

	private static final String TAG = "SKS" + AddCouponFragment.class.getName();
	
	/**
	 * Type of the latest scanned or searched code; loadCouponDetail reads 1, 2 and 3, and any
	 * other value leaves all its lookup keys null.
	 */
	int codeType;
	/**
	 * Latest scanned or searched code; a non-empty value here is what makes onResume run a lookup.
	 */
	String couponCode;
	/**
	 * Path of the captured scan image, kept only when the file exists; a search result resets it
	 * to null.
	 */
	String imagePath;
	/**
	 * Copy of the code, set only for camera scans; the search branch sets it to null.
	 */
	String scannedCode;
	/**
	 * Most recently shown dialog; each show method overwrites it, so only the latest one is
	 * reachable from onPause.
	 */
	AlertDialog alertDialog;
	
	/**
	 * Set by the caller before the host activity is created; onActivityCreated checks it once,
	 * runs the scan limit check (which reads it), then clears it.
	 */
	boolean pendingCheck = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so layout params from the container are not applied to the
		// root.
		View root = inflater.inflate(R.layout.add_coupon_page, null);
		
		ImageView btnTitle = (ImageView)root.findViewById(R.id.addCouponTitleMenuBtn);
		btnTitle.setOnClickListener(new AddMenuClickListener(this));
		
		View button = root.findViewById(R.id.add_coupon_scan);
		button.setOnClickListener(new ScanButtonClickListener(this));
		
		button = root.findViewById(R.id.add_bulk_import);
		button.setOnClickListener(new BulkImportButtonClickListener(this));	
		
		button = root.findViewById(R.id.add_coupon_search);
		button.setOnClickListener(new CodeSearchClickListener(this));	
		
		button = root.findViewById(R.id.add_coupon_manual);
		button.setOnClickListener(new ManualEntryClickListener(this));	

		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// With continuous scanning on, a request flagged by the caller goes straight to the scan
		// limit check; otherwise a pending reset flag in CouponAppManager leads to the feedback
		// check.
		if(CouponAppManager.getInstance().getSettings().isContinuousScan()) {
			
			if(pendingCheck) {
				// pendingCheck is still true during this call because checkScanLimit reads it to
				// decide whether the mid-range warning may show; clearing it afterwards keeps
				// later calls from showing that warning.
				checkScanLimit();
				pendingCheck = false;
			}
			
		} else {
			
			if(CouponAppManager.getInstance().isResetPending()){
				
				// The flag is cleared before the check, so the feedback check runs once per reset
				// even when it returns early.
				CouponAppManager.getInstance().setResetPending(false);
				checkFeedbackPrompt();
				
			}
			
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request codes: 1002 is the camera scan from startScanActivity, 1003 the code search from
		// startSearch, and 1004 the bulk import from startBulkImport.
		switch (requestCode)
		{
		case 1002:
			
			if (resultCode == Activity.RESULT_OK)
			{
				// A missing type extra gives -1, which loadCouponDetail handles like any unknown
				// type, with no lookup key set.
				int type = data.getIntExtra(BarcodeScanActivity.EXTRA_RESULT_TYPE, -1);
				String code = data.getStringExtra(BarcodeScanActivity.EXTRA_RESULT_CODE);
				String image = data.getStringExtra(BarcodeScanActivity.EXTRA_RESULT_IMAGE);

				if (!android.support.v4.a.CommonUtils.isEmptyString(code))
				{
					code = code.trim();
					codeType = type;
					couponCode = code;
					
					// The image path is only taken over when the file it names exists on disk.
					if (!android.support.v4.a.CommonUtils.isEmptyString(image))
					{
						File imageFile = new File(image);
						if (imageFile.exists()) {
							imagePath = image;
						}
					}
					
					// scannedCode is filled only on this camera path, so later screens can tell a
					// scan from a search.
					scannedCode = couponCode;
				}
				else
				{
					showMessageDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_invalid_code));
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && data != null)
			{
				// A cancelled scan shows a dialog only when the scanner reported one of the three
				// known error types; a plain cancel, or one with no error extra, shows nothing.
				int errorType = data.getIntExtra(BarcodeScanActivity.EXTRA_ERROR_TYPE, -1);
				
				if (errorType != -1)
				{
					if (errorType == BarcodeScanActivity.ERROR_NO_CAMERA)
					{
						showMessageDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_no_camera));
					}
					else if (errorType == BarcodeScanActivity.ERROR_INVALID_CODE)
					{
						showMessageDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_invalid_code));
					}
					else if (errorType == BarcodeScanActivity.ERROR_NO_CODE_FOUND)
					{
						showMessageDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_no_code_found));
					}
				}
			}
			break;
			
		case 1003:
			
			if (resultCode == Activity.RESULT_OK)
			{
				int type = data.getIntExtra(CouponCodeSearchActivity.couponTypeKey, -1);
				String code = data.getStringExtra(CouponCodeSearchActivity.couponCodeKey);

				// An empty code shows an error, yet the fields below are still overwritten;
				// couponCode then fails the same isEmptyString test that onResume uses, so no
				// lookup follows.
				if (!android.support.v4.a.CommonUtils.isEmptyString(code))
				{
					code = code.trim();
				}
				else
				{
					showMessageDialog(getActivity().getString(R.string.search_error), getActivity().getString(R.string.search_error_no_code_found));
				}
				
				this.codeType = type;
				this.couponCode = code;
				this.imagePath = null;
				this.scannedCode = null;
			}
			
			break;
			
		case 1004:
			
			if (resultCode == Activity.RESULT_OK)
			{
				// The count defaults to -1 when the extra is missing and replaces the [99]
				// placeholder, e.g. 12 imported coupons give a message showing 12.
				int count = data.getIntExtra(CouponBulkImportActivity.importCountKey, -1);
				showMessageDialog(getString(R.string.import_complete_alert_title), 
						getString(R.string.import_complete_alert_message).replace("[99]", String.valueOf(count)));
				
				CouponAppManager.getInstance().reloadCategories();
				CouponAppManager.getInstance().reloadSources();
			}
			else if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra(CouponBulkImportActivity.errorMessageKey))
			{
				//Display Exception Dialog.
				String detail = data.getStringExtra(CouponBulkImportActivity.errorMessageKey);
				
				String title = getString(R.string.bulk_import_alert_error_title);
				String message = getString(R.string.bulk_import_alert_error_message);
				
				// The importer's detail text is appended on a new CRLF line only when it is
				// present.
				if (!android.support.v4.a.CommonUtils.isEmptyString(detail))
				{
					message += "\r\n" + detail;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("Report Error", new SendErrorReportListener(this));
				builder.setNegativeButton("Cancel", new DialogNoopListener(this));
				alertDialog = builder.create();
				alertDialog.show();
			}
			break;
			
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Only the dialog still held in alertDialog is dismissed; one replaced by a later dialog
		// is not reached.
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// onActivityResult has stored the fields before this runs, so a new code is looked up as
		// soon as the fragment is visible again; the fields are not cleared here, so any later
		// resume with the same values repeats the lookup.
		if (!android.support.v4.a.CommonUtils.isEmptyString(couponCode))
		{
			loadCouponDetail(codeType, couponCode, imagePath, scannedCode);
		}
	}
	
	private void scheduleStartupTask() {
		// Runs at most once while CouponAppManager's resumed flag is false; the flag is set before
		// the count test, so a count of 94 uses up the chance without starting the task.
		if(!CouponAppManager.getInstance().isResumed()) {
			CouponAppManager.getInstance().setResumed(true);
			// DelayedPromptTask starts only when at least 95 coupons are stored.
			if(DatabaseHelper.getInstance((Context) null).getCouponCount() >= 95) {
				new DelayedPromptTask(this).execute();
			}
		}
	}
	
	final void checkScanLimit() {

		// The gate starts from whether these two CouponAppManager values are equal; in the
		// purchased state, the license check below replaces that result.
		boolean isUnlimited = (CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount());

		// Premium users are unlimited unless their license has been revoked.
		if(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
			isUnlimited = !LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime());				
		}
		
		if(!isUnlimited) {

			// maxCount equals the EXTRA_MAX_SCANS value of 20 that startScanActivity passes to the
			// scanner.
			final int maxCount = 20;
			// The counter comes from the helper's getHashSeed value and is compared with
			// thresholds derived from maxCount.
			final int attemptCount = CouponAppManager.getInstance().getHelper().getHashSeed();
			
			// The first notice shows only once, at a count of 0, and the notified flag is saved
			// before showing it so it is not repeated.
			if(!CouponAppManager.getInstance().getHelper().isScanLimitNotified() && attemptCount == 0) {
				
				CouponAppManager.getInstance().getHelper().setScanLimitNotified(true);
								
				showContinueDialog(
						getActivity().getString(R.string.scan_coupon_limit_notify_title), 
						getActivity().getString(R.string.scan_coupon_limit_notify_message).replace("[99]", String.valueOf(maxCount)));
				
			} else if(pendingCheck && (attemptCount == maxCount - 9 || attemptCount == maxCount - 4)) {
				
				// Reached only with pendingCheck set and a count of 11 (20 - 9) or 16 (20 - 4);
				// for 16 the message reads 15 and 20.
				String title = getActivity().getString(R.string.scan_coupon_limit_alert_title);
				
				String message = getActivity().getString(R.string.scan_coupon_limit_alert_message).
						replace("[991]", String.valueOf(attemptCount - 1)).
						replace("[992]", String.valueOf(maxCount));
						
				showContinueDialog(title, message);
				
			} else if(attemptCount >= (maxCount + 1)) {
				
				// From 21 (maxCount + 1) on, no scanner is opened and only the limit message
				// shows.
				showMessageDialog(
						getActivity().getString(R.string.scan_coupon_limit_reached_title), 
						getActivity().getString(R.string.scan_coupon_limit_reached_message));
				
			} else {
				// Any other count below 21 opens the scanner directly, including 0 once notified
				// and 11 or 16 without pendingCheck.
				startScanActivity();
			}			
			
		} else {
			
			// In this branch, a purchased state means the license check above returned false,
			// since that is the only way isUnlimited is true after it.
			if(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
				scheduleStartupTask();
			}
			
			startScanActivity();
		}

	}
	
	final void startBulkImport() {

		// Clearing the stored URL and trace first means a later error report cannot carry values
		// left from an earlier import.
		CouponAppManager.getInstance().setFailedImportUrl(null);
		CouponAppManager.getInstance().setImportErrorTrace(null);
		
		boolean isUnlimited = (CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount());

		// Premium users are unlimited unless their license has been revoked.
		if(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
			isUnlimited = !LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime());				
		}
		
		if(!isUnlimited) {
			// When the gate fails, the user gets a preview dialog instead of the importer.
			showPreviewDialog(
					getActivity().getString(R.string.bulk_coupon_limit_reached_title),
					getActivity().getString(R.string.bulk_coupon_limit_reached_message));
		} else {
			
			if(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
				scheduleStartupTask();
			}
			
			// A network type of 0 is handled as no connection, shown by the no-internet message.
			if(com.millennialmedia.a.a.DeviceUtils.getNetworkType(getActivity()) == 0) {
				
				showMessageDialog(
						getActivity().getString(R.string.bulk_import_alert_no_internet_title), 
						getActivity().getString(R.string.bulk_import_alert_no_internet_message));
				
			} else if (!CouponAppManager.isStorageMounted()) {
				
				showMessageDialog(
						getActivity().getString(R.string.sd_card_required), 
						getActivity().getString(R.string.no_sd_card_available));
				
			} else {
				
				Intent intent = new Intent(getActivity(), CouponBulkImportActivity.class);
				
				// isUnlimited is always true in this branch, so the importer is always started
				// with mode 2.
				if(isUnlimited) {
					intent.putExtra(CouponBulkImportActivity.modeKey, 2);
				}
				
				// The result comes back to onActivityResult as request 1004.
				startActivityForResult(intent, 1004);
			}
		}
	}

	final void startSearch(){
		
		// Uses the same counter as checkScanLimit; the limit of 21 equals its maxCount + 1, so
		// search stops at the same count as scanning.
		int currentScans = CouponAppManager.getInstance().getHelper().getHashSeed();
		
		boolean isUnlimited = (CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount());
		
		// Premium users are unlimited unless their license has been revoked.
		if(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
			
			isUnlimited = !LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime());	
			
		}
		
		if(!isUnlimited && currentScans >= 21 ) {		
				showMessageDialog(
						getActivity().getString(R.string.search_coupon_limit_reached_title),
						getActivity().getString(R.string.search_coupon_limit_reached_message));			
		} else {
			
			if(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
				scheduleStartupTask();
			}
			
			// The found code comes back as request 1003 and is looked up on the next onResume.
			startActivityForResult(new Intent(getActivity(), CouponCodeSearchActivity.class), 1003);			
		}		
		
	}
	
	/**
	 * Opens an empty coupon form in the default group. TYPE_NEW and origin 1 are the same values
	 * used for a new scanned coupon.
	 */
	final void openManualEntry() {
		CouponDetailRequest form = new CouponDetailRequest();
		
		CouponBO coupon = new CouponBO();
		// Only the quantity is preset, from the app-wide default; no code or image is set, so the
		// form opens blank.
		coupon.setQuantity(CouponAppManager.getInstance().getDefaultQuantity());
		
		form.setCoupon(coupon);
		form.setCouponType(CouponDetailRequest.TYPE_NEW);
		form.setComeFrom(1);
		
		pushFragment(form);
	}
	
	/**
	 * Single-button dialog used for errors and limit notices; like every dialog here, it replaces
	 * alertDialog.
	 */
	private void showMessageDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.ok, new AddDialogCancelListener(this));
		
		alertDialog = builder.create();
		alertDialog.show();
	} 
	
	private void showPreviewDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.preview, new BulkImportClickListener(this));
		builder.setNegativeButton(R.string.cancel, new AddDialogCancelListener(this));
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	

	private void showContinueDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		// Continue is the only button and is handled by StartScanListener, which holds this
		// fragment.
		builder.setNeutralButton(R.string.continu, new StartScanListener(this));
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	final void startScanActivity() {
		
		Intent intent = new Intent(getActivity(), CouponScanActivity.class);
		intent.putExtra(BarcodeScanActivity.EXTRA_SCAN_MODE, 3);
		// The scanner's cap of 20 matches maxCount in checkScanLimit.
		intent.putExtra(BarcodeScanActivity.EXTRA_MAX_SCANS, 20);
		
		if (CouponAppManager.isStorageMounted())
		{
			intent.putExtra(BarcodeScanActivity.EXTRA_USE_IMAGE, true);
			
			// A random UUID name keeps each scan image from overwriting an earlier one in the scan
			// directory.
			String filename = UUID.randomUUID() + ".jpg";
			
			File dir = CouponAppManager.getInstance().getScanDir();
			// Without a scan directory, image capture is switched back off and no EXTRA_IMAGE_PATH
			// is sent.
			if (dir == null) {
				intent.putExtra(BarcodeScanActivity.EXTRA_USE_IMAGE, false);

			} else {

				String destPath = dir.getAbsolutePath() + "/" + filename;
				intent.putExtra(BarcodeScanActivity.EXTRA_IMAGE_PATH, destPath);
			}

		}
		else
		{
			intent.putExtra(BarcodeScanActivity.EXTRA_USE_IMAGE, false);
		}

		intent.putExtra(BarcodeScanActivity.EXTRA_JPEG_QUALITY, 70);
		intent.putExtra(BarcodeScanActivity.EXTRA_AUTO_FOCUS, false);
		intent.putExtra(BarcodeScanActivity.EXTRA_CONTINUOUS, true);
		intent.putExtra(BarcodeScanActivity.EXTRA_FLASH, false);

		if (CouponAppManager.getInstance().getSettings().isScanBeep()){
			intent.putExtra(BarcodeScanActivity.EXTRA_BEEP, true);
		}
		else {
			intent.putExtra(BarcodeScanActivity.EXTRA_BEEP, false);
		}
		
		startActivityForResult(intent, 1002);
	}

	private void loadCouponDetail(int type, String code, String image, String scannedCode) {
		
		String mfrCode = null;
		String offerCode = null;
		String isbn = null;
		String couponNumber = null;
		
		String displayCode = null;
		
		// A type 1 code is split by CouponCodeParser into manufacturer and offer IDs and kept
		// whole as displayCode; type 2 is searched as isbn and type 3 as a coupon number, so one
		// kind of key is set for these types and none for any other.
		if (type == 1){
			CouponCodeParser parser = new CouponCodeParser(code);
			mfrCode = parser.getManufacturerId();
			offerCode = parser.getOfferId();
			displayCode = code;
		} else if (type == 2){
			isbn = code;
		} else if (type == 3){
			couponNumber = code;
		}
		
		// A match on the given keys shows the existing coupon; no match builds a new-coupon form
		// from the same keys.
		CouponBO coupon = DatabaseHelper.getInstance(null).findCoupon(mfrCode, offerCode, isbn, couponNumber);
		
		if (coupon != null)
		{
			FoundCouponFragment form = new FoundCouponFragment();
			form.setDatabarCode(displayCode);
			form.setUpcCode(isbn);
			form.setOtherCode(couponNumber);
			form.setImagePath(image);
			form.setScannedCode(scannedCode);
			form.setCoupon(coupon);
			pushFragment(form);
		} 
		else
		{
			
			// The scanned image is resized into the pictures directory under the fixed names
			// tmp.jpg and tmpsmall.jpg, so each new scan replaces the previous pair.
			if(!android.support.v4.a.CommonUtils.isEmptyString(image)) {
				
				File dir = CouponAppManager.getInstance().getPicturesDir();
				
				// Store a full-size and a thumbnail copy of the scanned image.
				com.millennialmedia.a.a.ImageResizer.resizeWithThumbnail(image, dir.getPath() + "/tmp.jpg", dir.getPath() + "/tmpsmall.jpg", 320, 1024, 224, 70);
				
			}
			
			CouponDetailRequest form = new CouponDetailRequest();
			
			CouponBO newCoupon = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.createCouponFromScan(displayCode, isbn, couponNumber);
			
			// The new coupon refers to those files only when scan images are enabled in settings;
			// the form still gets the raw image path either way.
			if (!android.support.v4.a.CommonUtils.isEmptyString(image) && CouponAppManager.getInstance().getSettings().isScanImage())
			{
				newCoupon.setImageOriginal("tmp.jpg");
				newCoupon.setImageSmall("tmpsmall.jpg");
			}
			
			form.setDatabarCode(displayCode);
			form.setUpcCode(isbn);
			form.setOtherCode(couponNumber);
			form.setImagePath(image);
			form.setScannedCode(scannedCode);
			
			form.setCoupon(newCoupon);
			form.setCouponType(CouponDetailRequest.TYPE_NEW);
			form.setComeFrom(1);
			// setPendingLookup is set only on this new-coupon path, not on the found-coupon path
			// above.
			form.setPendingLookup(true);
			
			pushFragment(form);
		}
	}

	final void checkFeedbackPrompt(){
		
		// No feedback check is made without a network, where the type is 0.
		if(com.millennialmedia.a.a.DeviceUtils.getNetworkType(getActivity()) != 0) {
		
			AppSettings settings = CouponAppManager.getInstance().getSettings();
			int rateCount = settings.getRateCount();
			String lastDate = CouponAppManager.getInstance().getSettings().getRateDate();
			
			boolean toAsk = false;
			
			// rateCount counts prompts already shown; below 0 or from 3 on nothing is asked. Each
			// stage needs more stored coupons: over 20, then over 50, then 100 or more.
			if(rateCount >= 0 && rateCount < 3) {
				
				Date now = new Date();
				
				int days;
				int count = DatabaseHelper.getInstance(null).getCouponCount();
				
				if(rateCount == 0 && count > 20) {
	
						Date firstDate = DatabaseHelper.getInstance(null).getEarliestCreateDate();
						
						// With no creation date, nothing is asked and nothing is saved.
						if(firstDate == null) {
							return;
						}
						
						// Whole days since the earliest coupon, truncated; e.g. 71 hours gives 2
						// days, which is fewer than the 3 needed.
						days = (int)(Math.abs((now.getTime() - firstDate.getTime()))/DateUtils.DAY_IN_MILLIS); 

						if(days >= 3) 	
						{
							// nextInt(100) yields 0 to 99, half of them even, so the first prompt
							// has an even chance on each check once due; a miss leaves rateCount
							// at 0 so a later check can try again.
							toAsk = new Random().nextInt(100) % 2 == 0;
							
							if(toAsk)
							{
								 rateCount += 1;
								 // The new count and the current time are saved before the dialog
								 // shows, so the next stage measures its days from this prompt.
								 settings.setRateCount(rateCount);
								 settings.setRateDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDateTime(new Date()));
								 DatabaseHelper.getInstance(null).saveSetting(settings);
							}
						}
					
				} else if (rateCount == 1 && count > 50) {
						
						// Later stages measure from the date saved at the previous prompt, not
						// from the first coupon, and ask without any random draw once 7 days have
						// passed.
						Date parsedDate = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDateTime(lastDate);
						
						days = (int)(Math.abs((now.getTime() - parsedDate.getTime()))/DateUtils.DAY_IN_MILLIS);					
	
						if(days >= 7)
						{
							
							rateCount += 1;
							 
							 settings.setRateCount(rateCount);
							 settings.setRateDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDateTime(new Date()));
							 DatabaseHelper.getInstance(null).saveSetting(settings);
							 toAsk = true;
						}
					
				} else if (rateCount == 2 && count >= 100) {
	
						Date parsedDate = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDateTime(lastDate);	
						
						days = (int)(Math.abs((now.getTime() - parsedDate.getTime()))/DateUtils.DAY_IN_MILLIS);
	
						if(days >= 7)
						{
							
							rateCount += 1;
							
								 settings.setRateCount(rateCount);
								 settings.setRateDate(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatDateTime(new Date()));
								 DatabaseHelper.getInstance(null).saveSetting(settings);
								 toAsk = true;
						}
						
					}
					
				}
			
				// toAsk is true only on paths that raised rateCount and saved the settings.
				if(toAsk) {
					showFeedbackDialog();
				}
			
			}
	}
	
	/**
	 * First step of the feedback flow; its two buttons use ShowLikeDialogListener and
	 * ShowHateDialogListener, each holding this fragment.
	 */
	private void showFeedbackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.alert_feedback_title);
		builder.setMessage(R.string.alert_feedback_message);
		builder.setPositiveButton(R.string.alert_feedback_like, new ShowLikeDialogListener(this));
		builder.setNegativeButton(R.string.alert_feedback_hate, new ShowHateDialogListener(this));
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	final void showLikeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.alert_feedback_like_title);
		builder.setMessage(R.string.alert_feedback_like_message);
		builder.setPositiveButton(R.string.alert_feedback_like_yes, new DialogMarketListener(this));
		builder.setNegativeButton(R.string.alert_feedback_like_no, new DialogNoopListener(this));
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	final void showHateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.alert_feedback_hate_title);
		builder.setMessage(R.string.alert_feedback_hate_message);
		builder.setPositiveButton(R.string.alert_feedback_hate_yes, new SendFeedbackListener(this));
		builder.setNegativeButton(R.string.alert_feedback_hate_no, new DialogNoopListener(this));
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	final void sendErrorReport() {
		try 
		{
			// The [version] tag in the subject is picked from the purchase state, then from the
			// license result or the isUnlimited test; sendFeedbackEmail makes the same choice.
			boolean isUnlimited = (CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount());
			
			String email = "help@support.example";
			String subject = getActivity().getString(R.string.bulk_insert_exception_email_subject);
			
			if (BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED)
			{
				if (LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime()))
				{
					subject = subject.replace("[version]", "1.3.4r");
				} else {
					subject = subject.replace("[version]", "1.3.4u");
				}
			}
			else if (BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PENDING)
			{
				subject = subject.replace("[version]", "1.3.4c");
			}
			else
			{
				if(isUnlimited) {
						subject = subject.replace("[version]", "1.3.4ua");
				} else {
						subject = subject.replace("[version]", "1.3.4");	
				}
			}
			
			String message = getActivity().getString(R.string.bulk_insert_exception_email_message);
			message += "\r\n\r\n\r\n\r\n";
			message += "=====================================================" + "\r\n\r\n";
			String destPath = CouponAppManager.getInstance().getFailedImportUrl();
			String exceptionMessage = CouponAppManager.getInstance().getImportErrorTrace();
			// The stored download location is included only when longer than 42 characters, and
			// then without its first 41; e.g. a 50-character value contributes its last 9.
			if(!android.support.v4.a.CommonUtils.isEmptyString(destPath) && destPath.length() > 42) {
				message = message + "Download Location: " + destPath.substring(41) + "\r\n\r\n";			
			}
			
			if(!android.support.v4.a.CommonUtils.isEmptyString(exceptionMessage)) {
				message += "Error Detail: \r\n" + exceptionMessage + "\r\n\r\n";
			}
			
			message += com.millennialmedia.a.a.DeviceUtils.getDebugInfo(getActivity());
			
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			// The message/rfc822 type limits the chooser to mail handlers, and the chooser lets
			// the user pick one.
			startActivity(Intent.createChooser(intent, "Send email using"));
		}
		catch (Throwable t)
		{
			// Any failure while building or launching the e-mail is only printed, so the screen
			// stays as it was.
			t.printStackTrace();
		}
	}
	
	/**
	 * Feedback e-mail from the "hate" prompt: the contact mail of the settings screen, with the
	 * same version suffix as sendErrorReport.
	 */
	final void sendFeedbackEmail() {
		try {
			boolean isUnlimited = (CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount());
			int state = BillingManager.getInstance().getPurchaseState();
			// The same version choice as in sendErrorReport, written as one nested conditional.
			String version = state == BillingManager.STATE_PURCHASED
					? (LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime()) ? "1.3.4r" : "1.3.4u")
					: (state == BillingManager.STATE_PENDING ? "1.3.4c" : (isUnlimited ? "1.3.4ua" : "1.3.4"));
			
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"help@mail.example"});
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getString(R.string.setting_contact_email_subject).replace("[version]", version));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getActivity().getString(R.string.setting_contact_email_message) + "\r\n\r\n" + com.millennialmedia.a.a.DeviceUtils.getDebugInfo(getActivity()));
			startActivity(Intent.createChooser(intent, "Send email using"));
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public boolean getPendingCheck() {
		return pendingCheck;
	}
	
	public void setPendingCheck(boolean value) {
		pendingCheck = value;
	}
	
}
