/*
 * Shows one coupon read-only and offers delete, redeem, clone and edit actions on it, plus an
 * optional ad banner. onCreateView binds the views and sets up the banner. onActivityCreated then
 * restores or defaults queryParameter and coupon before setupMenu and refreshViews fill the
 * screen. The listener classes call back into the package-level methods here, and each redeem
 * change saves the coupon through DatabaseHelper, rebuilds the popup menu and redraws the views.
 * Leaving the screen, by back key or after a delete, replaces this fragment with a
 * CouponListFragment on the same query parameter.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import static android.support.v4.a.CommonUtils.isEmptyString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 	Coupon detail class
 *
 */
public class CouponDetailFragment extends BaseFragment {
	
	/** The Constant TAG. */
	private final static String TAG = "SKS" + CouponDetailFragment.class.getName();
	
	/** The Constant QUERY_PARAMETER_KEY. */
	public static String QUERY_PARAMETER_KEY = "QUERY_PARAMETER";
	
	/** The Constant COUPON_DETAIL_KEY. */
	public static String COUPON_DETAIL_KEY = "COUPON_DETAIL";
	
	/** The Constant MENU_DELETE. */
	public static int MENU_DELETE = 0;
	
	/** The Constant MENU_REDEEM. */
	public static int MENU_REDEEM = 1;
	
	/** The Constant MENU_CLONE. */
	public static int MENU_CLONE = 2;
	
	// Data
	
	/** The query parameter. */
	private CouponListQueryParameter queryParameter;
	
	/** The coupon. */
	CouponBO coupon = null;
	
	// UI
	
	/** The category view. */
	TextView categoryView;
	
	/** The coupon code view. */
	TextView couponCodeView;
	
	/** The expiry view. */
	TextView expiryView;
	
	/** The icon view. */
	ImageView iconView;
	
	/** The indicator view. */
	ImageView indicatorView;
	
	/** The favorite view. */
	ImageView favoriteView;
	
	/** The name view. */
	TextView nameView;
	
	/** The detail view. */
	TextView detailView;
	
	/** The face value view. */
	TextView faceValueView;
	
	/** The quantity view. */
	TextView quantityView;
	
	/** The source view. */
	TextView sourceView;
	
	/** The source date view. */
	TextView sourceDateView;
	
	/** The user note view. */
	TextView userNoteView;
	
	/** The more button. */
	ImageView moreButton;
	
	/** The menu popup. */
	PopupWindow menuPopup;
	
	/** The bottom ad banner. */
	View bottomAdBanner;
	
	/** The ad view. */
	MMAdView adView;
	
	/** The ad refresher. */
	AdRefreshHandler adRefresher;
	
	/** The dialog. */
	AlertDialog dialog;
	
	/* (non-Javadoc)
	 * @see com.dorrirel.android.app.couponkeeper.ui.BaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent; the framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.coupon_detail_readonly, null);
		
		((ImageView) view.findViewById(R.id.couponReadonlyTitleMenuBtn)).setOnClickListener(new MenuButtonListener(this));
		((ImageView) view.findViewById(R.id.couponReadonlyTitleEditBtn)).setOnClickListener(new EditButtonListener(this));
		// moreButton is kept in a field because showMenu anchors the popup below it.
		moreButton = (ImageView) view.findViewById(R.id.couponReadonlyTitleMoreBtn);
		moreButton.setOnClickListener(new MoreButtonListener(this));
		
		categoryView = (TextView) view.findViewById(R.id.coupon_detail_readonly_category);
		couponCodeView = (TextView) view.findViewById(R.id.coupon_detail_readonly_coupon_code);
		expiryView = (TextView) view.findViewById(R.id.coupon_detail_readonly_expiry);
		iconView = (ImageView) view.findViewById(R.id.coupon_detail_readonly_icon);
		indicatorView = (ImageView) view.findViewById(R.id.coupon_detail_readonly_ind);
		favoriteView = (ImageView) view.findViewById(R.id.coupon_detail_readonly_favorite);
		nameView = (TextView) view.findViewById(R.id.coupon_detail_readonly_name);
		detailView = (TextView) view.findViewById(R.id.coupon_detail_readonly_detail);
		faceValueView = (TextView) view.findViewById(R.id.coupon_detail_readonly_face_value);
		quantityView = (TextView) view.findViewById(R.id.coupon_detail_readonly_quantity);
		sourceView = (TextView) view.findViewById(R.id.coupon_detail_readonly_source);
		sourceDateView = (TextView) view.findViewById(R.id.coupon_detail_readonly_source_date);
		userNoteView = (TextView) view.findViewById(R.id.coupon_detail_readonly_user_note);
		
		// Tapping the status indicator opens the full-size stored image through showCouponImage.
		indicatorView.setOnClickListener(new ImageClickListener(this));
		
		// -------------------
		// AD
		// -------------------
		
		bottomAdBanner = view.findViewById(R.id.detailBottomAdBanner);
		adView = (MMAdView) view.findViewById(R.id.adView);
		// This runs before onActivityCreated, so coupon is non-null here only if setCoupon was
		// called before the fragment was shown; setupAdBanner checks for that.
		setupAdBanner();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Saved state wins over anything passed through the setters; on a fresh start, values from
		// the setters are kept and only nulls are filled.
		if (savedInstanceState != null) {
			queryParameter = savedInstanceState.getParcelable(QUERY_PARAMETER_KEY);
			coupon = savedInstanceState.getParcelable(COUPON_DETAIL_KEY);
		} else {
			if (queryParameter == null) {
				// Defaults keep queryParameter and coupon non-null, which onBackKey,
				// deleteCoupon and refreshViews rely on.
				queryParameter = CouponListQueryParameter.newDefault();
			}
			
			if (coupon == null) {
				coupon = new CouponBO();
			}
		}
		
		// setupMenu must run after coupon is set, because buildMenuItems reads its used flag to
		// pick the redeem label.
		setupMenu();
		refreshViews();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys pair with the reads in onActivityCreated, so a recreated fragment shows the
		// same coupon and returns to the same list.
		outState.putParcelable(QUERY_PARAMETER_KEY, queryParameter);
		outState.putParcelable(COUPON_DETAIL_KEY, coupon);
		super.onSaveInstanceState(outState);
	}	
	
	/* (non-Javadoc)
	 * @see com.dorrirel.android.app.couponkeeper.ui.BaseFragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// Hide the open dialog if available
		if (dialog != null && dialog.isShowing()) {
			// The image, delete and redeem dialogs all share the dialog field, so only the most
			// recently opened one is dismissed here.
			dialog.dismiss();
		}
		
		// adRefresher stays null when the banner is hidden, which is why both pause and resume
		// check it; refreshing stops while paused and restarts on resume.
		if (adRefresher != null) {
			adRefresher.stopRefresh();
		}
	}

	/* (non-Javadoc)
	 * @see com.dorrirel.android.app.couponkeeper.ui.BaseFragment#onResume()
	 */
	@Override 
    public void onResume() {
		super.onResume();
		
		if (adRefresher != null) {
			adRefresher.startRefresh();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dorrirel.android.app.couponkeeper.ui.BaseFragment#onMenuKey()
	 */
	@Override
	public boolean onMenuKey() {
		// The menu key opens the same popup as the more button.
		showMenu();
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.dorrirel.android.app.couponkeeper.ui.BaseFragment#onBackKey()
	 */
	@Override
	public boolean onBackKey() {
		// Returns to the list by building a new CouponListFragment with the saved query, not by
		// popping a back stack.
		CouponListFragment fragment = new CouponListFragment();
		fragment.setQueryParameter(queryParameter);
		
		// The active list marks the list state as saved and the inactive list the scroll state;
		// other types set neither flag.
		if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE) {
			CouponAppManager.getInstance().setListStateSaved(true);
		} else if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE) {
			CouponAppManager.getInstance().setScrollStateSaved(true);
		}
		
		replaceFragment(fragment);
		return true;
	}
	
	/**
	 * Setup ad banner.
	 */
	private void setupAdBanner() {
		boolean hideAdBanner = false;
		boolean isUserTablet = CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount();
		
		if (BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
			// After a purchase only the check on the purchase time decides
			boolean isLicensed = LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime());
			if (!isLicensed) {
				hideAdBanner = true;
			}
		} else {
			// Without a purchase, the banner is hidden only when isUserTablet holds.
			hideAdBanner = isUserTablet;
		}
		
		if (hideAdBanner) {
			bottomAdBanner.setVisibility(View.GONE);
		} else {
			// The SDK is initialized only on the path that shows ads; the banner size comes from
			// integer resources.
			MMSDK.initialize(getActivity());
			adView.setId(MMSDK.getDefaultAdId());
			adView.setWidth(getResources().getInteger(R.integer.bottom_ad_bar_width));
			adView.setHeight(getResources().getInteger(R.integer.bottom_ad_bar_height));

			// Create the MMRequest
			MMRequest request = new MMRequest();
			SecureRandom random = new SecureRandom();
			int age = Math.abs(random.nextInt()) % 25 + 25;
			request.setAge("" +  age);
			request.setGender("female");

			if (coupon != null) {
				// When a coupon is already set, its name is put in front of the fixed keywords,
				// for example "Milk" gives "Milk,coupon,deal,...".
				request.setKeywords(coupon.getCouponName() + ",coupon,deal,shopping,weekly ad,grocery,saving,rebate");
			} else {
				request.setKeywords("coupon,deal,shopping,weekly ad,grocery,saving,rebate");
			}

			adView.setMMRequest(request);
			adView.setListener(new DetailAdRequestListener(this));
			adView.getAd();
			
			// The refresher is created only here, so refreshing runs only when the banner is
			// shown.
			adRefresher = new AdRefreshHandler(adView);
		}
	}
	
	/**
	 * Show ad banner.
	 */
	final void showAdBanner() {
		// showAdBanner and hideAdBanner only toggle visibility; they assume onCreateView has
		// already bound bottomAdBanner.
		bottomAdBanner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hide ad banner.
	 */
	final void hideAdBanner() {
		bottomAdBanner.setVisibility(View.GONE);
	}
	
	/**
	 * Setup menu.
	 */
	final void setupMenu() {
		// A new popup is built on each call, so after a redeem toggle the middle item switches
		// between the mark-used and mark-unused labels.
		menuPopup = new PopupWindow(getActivity());
		ListView listView = new ListView(getActivity());
		MenuListAdapter listAdapter = new MenuListAdapter(this, getActivity(), android.R.layout.simple_list_item_1, buildMenuItems());      
        // Row positions follow buildMenuItems, which lists delete, redeem and clone in the order
        // of MENU_DELETE, MENU_REDEEM and MENU_CLONE.
        listView.setOnItemClickListener(new DetailMenuItemClickListener(this));      
        listView.setAdapter(listAdapter);
        
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(true);
        // The width comes from a dimension resource, and the height wraps the three rows.
        int width = getResources().getDimensionPixelSize(R.dimen.coupon_detail_popup_menu_width);
        menuPopup.setWidth(width);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setContentView(listView);
	}
	
	/**
	 * Open editor.
	 */
	final void openEditor() {
		CouponDetailRequest fragment = new CouponDetailRequest();
		fragment.setQueryParameter(queryParameter);
		fragment.setCoupon(coupon);
		// The current id goes along with the coupon object, so the request fragment knows which
		// stored record it started from.
		fragment.setOldCouponId(coupon.getCouponId());
		// TYPE_EDIT opens the editor on this coupon; openClone uses TYPE_CLONE for a copy.
		fragment.setCouponType(CouponDetailRequest.TYPE_EDIT);
		fragment.setComeFrom(0);
		
		pushFragment(fragment);
	}
	
	/**
	 * Delete coupon.
	 */
	final void deleteCoupon() {
		// Whether the coupon is active is judged on the in-memory coupon before its row is
		// deleted; the alarm is rescheduled only when an active coupon goes away.
		boolean needSchedule = false;

		// First we need to see if this is currently active record. If it is, we need
		// to reschedule notification.
		if (CouponUtils.isActiveCoupon(coupon)) {
			needSchedule = true;
		}

		// Remove the stored coupon images
		String originalURL = coupon.getImageOriginal();
		String smallURL = coupon.getImageSmall();

		// Each stored image name is resolved to an existing file path; an empty path means there
		// is no file, so no delete is tried, and the delete results are ignored.
		String previousImageOriginalPath = CouponAppManager.getInstance().getExistingFilePath(originalURL);
		String previousImageSmallPath = CouponAppManager.getInstance().getExistingFilePath(smallURL);

		if (!isEmptyString(previousImageOriginalPath)) {
			File previousFile = new File(previousImageOriginalPath);
			previousFile.delete();
		}

		if (!isEmptyString(previousImageSmallPath)) {
			File previousFile = new File(previousImageSmallPath);
			previousFile.delete();
		}

		DatabaseHelper.getInstance(null).deleteCoupon(coupon);

		// Rescheduling comes after the database delete, so it runs once the row is gone.
		if (needSchedule) {
			CouponAppManager.getInstance().scheduleAlarm();
		}

		// Switch to the former list
		CouponListFragment fragment = new CouponListFragment();
		fragment.setQueryParameter(queryParameter);
		
		// The same list-state flags are set here as in onBackKey, so the list reacts the same way
		// as after a back press.
		if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE) {
			CouponAppManager.getInstance().setListStateSaved(true);
		} else if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE) {
			CouponAppManager.getInstance().setScrollStateSaved(true);
		}
		
		replaceFragment(fragment);
		// The toast is shown after the replace, using the activity this fragment is still attached
		// to.
		Toast.makeText(getActivity(), R.string.coupon_deleted_successful, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Show menu.
	 */
	final void showMenu() {
		menuPopup.showAsDropDown(moreButton);
	}
	
	/**
	 * Show coupon image.
	 */
	final void showCouponImage() {
		// Nothing happens when the coupon has no original image name or its file can't be found;
		// only missing storage gives the user feedback.
		if (!isEmptyString(coupon.getImageOriginal())) {
			if (!CouponAppManager.isStorageMounted()) {
				Toast.makeText(getActivity(), R.string.no_sd_card_available, Toast.LENGTH_SHORT).show();
				return;
			}
			
			String previousFilePath = CouponAppManager.getInstance().getExistingFilePath(coupon.getImageOriginal());
			if (!isEmptyString(previousFilePath)) {
				WebView webView = new WebView(getActivity());
				String imageURL = "file://" + previousFilePath;
				String mimeType = "text/html";       
				String encoding = "utf-8";  
						
				// The image is wrapped in a minimal HTML page with all margins and borders set to
				// zero, so the WebView shows the file edge to edge with zoom controls.
				String html = "<html><head><style type=\"text/css\"> * { border:0px;margin:0px;padding:0px; }</style></head><body><img src=\"" + imageURL + "\"/></body></html>";	
					
				webView.loadDataWithBaseURL("", html, mimeType, encoding, "");         
				
				webView.getSettings().setBuiltInZoomControls(true);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(webView);
				// The dialog is kept in the field so that onPause can dismiss it.
				dialog = builder.create();
				dialog.show();
			}
		}
	}
	
	/**
	 * Confirm delete.
	 */
	final void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.coupon_detail_delete_alert_title);
		builder.setMessage(R.string.coupon_detail_delete_alert_message);
		// Nothing is deleted here; only the positive button's listener acts on the confirmation.
		builder.setPositiveButton(R.string.delete, new DeleteCouponConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new DetailCancelListener(this));
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Toggle redeemed.
	 */
	final void toggleRedeemed() {
		// Un-redeeming clears only the used flag and date; quantity and quantityUsed stay as they
		// were.
		if (coupon.isUsedFlag()) {
			coupon.setUsedFlag(false);
			coupon.setUsedDate(null);
			
			// The alarm is rescheduled only if the coupon counts as active again after the flag is
			// cleared.
			if (CouponUtils.isActiveCoupon(coupon)) {
				CouponAppManager.getInstance().scheduleAlarm();
			}
			
			DatabaseHelper.getInstance(null).saveCoupon(coupon);
			
			// Some menu item may need change
			setupMenu();
			refreshViews();
		} else {
			// If quantity is more than one, prompt the user to confirm which one is used
			int quantity = coupon.getQuantity();
			// With several units, the user picks a count; for example, quantity 3 offers "1", "2"
			// and "3", and RedeemClickListener applies the choice.
			if (quantity > 1) {
				String[] quantityList = new String[quantity];
				List<String> quantityArray = new ArrayList<String>(quantity);
				for (int i = 0; i < quantity; ++i) {
					quantityArray.add(String.valueOf(i + 1));
				}
				
				// toArray fills the presized array in place, so quantityList holds the strings in
				// order.
				quantityList = quantityArray.toArray(quantityList);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, quantityList);    		
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				Spinner spinner = new Spinner(getActivity());
				spinner.setPromptId(R.string.coupon_redeem_prompt);
				spinner.setAdapter(adapter);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(spinner);
				builder.setTitle("You have " + quantity + " Coupons");
				builder.setMessage(getActivity().getString(R.string.how_many_redeem_message));
				builder.setPositiveButton(R.string.redeem, new RedeemClickListener(this, spinner));
				builder.setNegativeButton(R.string.cancel, new DetailCancelListener(this));
				
				dialog = builder.create();
				dialog.show();
			} else {
				// With quantity 1 the coupon becomes used, quantity goes to 0 and quantityUsed
				// rises by 1; with quantity 0 it is marked used and nothing is added to the counts
				// or the history.
				coupon.setUsedFlag(true);
				coupon.setUsedDate(CouponUtils.formatDate(new Date()));
				coupon.setQuantity(0);
				coupon.setQuantityUsed(coupon.getQuantityUsed() + quantity);
				
				// Reschedule the notification as this one has been redeemed
				if (CouponUtils.isActiveCoupon(coupon)) {
					CouponAppManager.getInstance().scheduleAlarm();
				}
				
				// The savings history is updated before the coupon itself is saved.
				recordRedemption(quantity, coupon.getCouponValue());
				
				DatabaseHelper.getInstance(null).saveCoupon(coupon);
				
				// Some menu item may need change
				setupMenu();
				refreshViews();
			}
		}
	}
	
	/**
	 * Open clone.
	 */
	final void openClone() {
		CouponDetailRequest fragment = new CouponDetailRequest();
		fragment.setQueryParameter(queryParameter);
		fragment.setCoupon(coupon);
		fragment.setOldCouponId(coupon.getCouponId());
		fragment.setComeFrom(0);
		
		// Decide what type of new coupon fragment should we use
		fragment.setCouponType(CouponDetailRequest.TYPE_CLONE);
		
		pushFragment(fragment);
	}
	
	/**
	 * Refresh views.
	 */
	final void refreshViews() {
		// Unknown or empty category names fall back to "Other"; the same fallback is used for the
		// source below.
		String categoryName = (String) CouponAppManager.getInstance().getCategoryNameMap().get(coupon.getCategoryId());
		categoryName = isEmptyString(categoryName) ? "Other" : categoryName;
		categoryView.setText(categoryName);
		
		String couponCode = CouponUtils.getCouponDisplayCode(coupon);
		// The code line is hidden entirely when there is no display code, rather than shown empty.
		if (isEmptyString(couponCode)) {
			couponCodeView.setVisibility(View.GONE);
		} else {
			couponCodeView.setVisibility(View.VISIBLE);
			couponCodeView.setText(couponCode);
		}
		
		String expDate = coupon.getExpirationDate();
	    
	    // The color and text are reset on every call so that red or orange from an earlier refresh
	    // doesn't linger.
	    expiryView.setTextColor(getResources().getColor(R.color.text_black));
	    expiryView.setText("Expires: " + CouponUtils.toDisplayDate(expDate));
	    
	    // Set text color etc
	    boolean isExpired = false;
	    // Dates are compared as strings, so the stored expiration must use the same format as
	    // formatDateOffset for the order to match the calendar; a date equal to tomorrow's string,
	    // for example, shows expires_1_day.
	    String todayDate = CouponUtils.formatDateOffset(0);
	    String tomorrowDate = CouponUtils.formatDateOffset(1);
	    String twoDayLaterDate = CouponUtils.formatDateOffset(2);
	    String threeDayLaterDate = CouponUtils.formatDateOffset(3);
	    // An empty expiration keeps the black "Expires:" text, and the coupon is not treated as
	    // expired.
	    if (!isEmptyString(expDate)) {
	    	if (expDate.compareTo(todayDate) < 0) {
				// The coupon has expired already
				expiryView.setTextColor(getResources().getColor(R.color.text_red));
				isExpired = true;
			} else if (expDate.compareTo(todayDate) == 0) {
				// Today it will expire
				expiryView.setTextColor(getResources().getColor(R.color.text_orange));
				expiryView.setText(R.string.expires_today);
			} else if (expDate.compareTo(tomorrowDate) == 0) {
				// Tomorrow it will expire
				expiryView.setTextColor(getResources().getColor(R.color.text_orange));
				expiryView.setText(R.string.expires_1_day);
			} else if (expDate.compareTo(twoDayLaterDate) == 0) {
				// Two days later it will expire
				expiryView.setTextColor(getResources().getColor(R.color.text_orange));
				expiryView.setText(R.string.expires_2_day);
			} else if (expDate.compareTo(threeDayLaterDate) == 0) {
				// Three days later it will expire
				expiryView.setTextColor(getResources().getColor(R.color.text_orange));
				expiryView.setText(R.string.expires_2_day);
			}
	    } 
		
		// Icon
	    if (!isEmptyString(coupon.getImageOriginal()) && !isEmptyString(coupon.getImageSmall())) {
	    	// Try to get it from SD card
			String smallFilePath = CouponAppManager.getInstance().getExistingFilePath(coupon.getImageSmall());
			// The icon needs both image names and both files on storage; only the small file is
			// decoded, otherwise the default image is shown.
			String origFilePath = CouponAppManager.getInstance().getExistingFilePath(coupon.getImageOriginal());
			
			if (smallFilePath == null || origFilePath == null) {
				iconView.setImageResource(R.drawable.coupon_default_img);
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(smallFilePath);
				iconView.setImageBitmap(bitmap);
			}
		} else {
			iconView.setImageResource(R.drawable.coupon_default_img);
		}

		// Indicator
		if (coupon.isUsedFlag()) {
			// Redeemed takes precedence over expired, and only a date strictly before today counts
			// as expired.
			indicatorView.setImageResource(R.drawable.coupon_ind_redeemed);
		} else if (isExpired){
			indicatorView.setImageResource(R.drawable.coupon_ind_expired);
		} else {
			indicatorView.setImageResource(R.drawable.coupon_ind_nothing);
		}
		
		int[] favoriteImgs = new int[] {R.drawable.list_favorite_0, R.drawable.list_favorite_1, R.drawable.list_favorite_2,
				R.drawable.list_favorite_3, R.drawable.list_favorite_4, R.drawable.list_favorite_5};
		int favLevelRaw = coupon.getFavoriteLevel();
		// Levels outside 0 to 5 fall back to 0, for example 7 or -1, which keeps the array index
		// in range.
		int favLevel = favLevelRaw >= 0 && favLevelRaw <= 5 ? favLevelRaw : 0; // 0 should be default any way
		favoriteView.setImageResource(favoriteImgs[favLevel]);
		
		nameView.setText(coupon.getCouponName());
		detailView.setText(coupon.getCouponDetail());
		// The face value is stored as an int and passed to formatCents for display.
		faceValueView.setText(CouponUtils.formatCents(coupon.getCouponValue()));
		
		int quantity = coupon.getQuantity();
		int quantityUsed = coupon.getQuantityUsed();
		
		// For example, 3 left and 2 redeemed shows "3 available (2 used)".
		quantityView.setText(quantity + " available (" + quantityUsed + " used)");
		
		String sourceName = (String) CouponAppManager.getInstance().getSourceNameMap().get(coupon.getSourceId());
		sourceName = isEmptyString(sourceName) ? "Other" : sourceName;
		sourceView.setText(sourceName);
		sourceDateView.setText(CouponUtils.toDisplayDate(coupon.getSourceDate()));
		
		if (isEmptyString(coupon.getUserNote())) {
			userNoteView.setText("");
		} else {
			userNoteView.setText(coupon.getUserNote());
		}
	}
	
	/**
	 * Gets the query parameter.
	 *
	 * @return the query parameter
	 */
	public CouponListQueryParameter getQueryParameter() {
		return queryParameter;
	}

	/**
	 * Sets the query parameter.
	 *
	 * @param queryParameter the new query parameter
	 */
	public void setQueryParameter(CouponListQueryParameter queryParameter) {
		// Must be set before the fragment is shown; otherwise onActivityCreated substitutes the
		// default query.
		this.queryParameter = queryParameter;
	}
	
	/**
	 * Gets the coupon.
	 *
	 * @return the coupon
	 */
	public CouponBO getCoupon() {
		return coupon;
	}

	/**
	 * Sets the coupon.
	 *
	 * @param coupon the new coupon
	 */
	public void setCoupon(CouponBO coupon) {
		// A coupon set before attachment is what setupAdBanner and refreshViews display; saved
		// state replaces it on recreation.
		this.coupon = coupon;
	}
	
	/**
	 * Record redemption.
	 *
	 * @param quantity the quantity
	 * @param couponValue the coupon value
	 */
	final void recordRedemption(int quantity, int couponValue) {
		// Adds to the active history row, or to a new one when none exists; for example, quantity
		// 2 at value 150 adds 2 to the coupon count and 300 to the savings.
		CouponHistory history = DatabaseHelper.getInstance(null).getActiveHistory();
		if (history != null) {
			history.setCouponNumber(history.getCouponNumber() + quantity);
			history.setCouponSaving(history.getCouponSaving() + quantity * couponValue);
			DatabaseHelper.getInstance(null).saveHistory(history);
		} else {
			history = new CouponHistory();
			history.setCouponNumber(history.getCouponNumber() + quantity);
			history.setCouponSaving(history.getCouponSaving() + quantity * couponValue);
			DatabaseHelper.getInstance(null).saveHistory(history);
		}
	}
	
	/**
	 * Builds the menu items.
	 *
	 * @return the string[]
	 */
	private String[] buildMenuItems() {
		// The array order must stay delete, redeem, clone to match the MENU_ position constants.
		String menuDelete = getActivity().getString(R.string.coupon_detail_menu_delete);
		String menuRedeem;
		if (!coupon.isUsedFlag()) {
			menuRedeem = getActivity().getString(R.string.coupon_detail_menu_mark_used);
		} else {
			menuRedeem = getActivity().getString(R.string.coupon_detail_menu_mark_unused);
		}
		String menuClone = getActivity().getString(R.string.coupon_detail_menu_clone);
		String[] menuItems = {menuDelete, menuRedeem, menuClone};
		
		return menuItems;
	}
}
