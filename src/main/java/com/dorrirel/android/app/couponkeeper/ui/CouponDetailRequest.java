/*
 * Edits a coupon record in a form, creating a new coupon, changing a stored one or cloning one,
 * depending on the type set before the screen is shown. The caller first fills in the coupon,
 * type, origin and any scanned codes through the setters. onActivityCreated then restores or
 * defaults that state, builds the spinners and the image popup, and copies the coupon into the
 * views. For a new coupon opened from the add screen, onResume can start a network lookup, and its
 * response fills the coupon and the form. Saving collects the form into the coupon, moves or
 * copies image files, reschedules alarms when needed, writes the database, may submit the details
 * back, and then replaces this fragment with the next screen.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.a.CommonUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.database.CategoryBO;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database.CouponSource;
import com.dorrirel.android.app.couponkeeper.common.ApiRequestHelper;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.common.DialogRequestHelper;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.camera.SKSCameraActivity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * All state lives in fields shared by the lifecycle methods, the save path and the lookup
 * callbacks. The coupon field is the working copy that collectInput, applyLookupResult and the
 * image methods write to, and that populateViews reads from.
 */
public class CouponDetailRequest extends BaseFragment {
	/**
	 * couponType holds one of these values. It picks the title in populateViews, the image branch
	 * in saveCoupon and the target screen in openNextScreen. openNextScreen also compares comeFrom
	 * against TYPE_EDIT, so a comeFrom of 0 means the coupon detail screen opened this form.
	 */
	public static final int TYPE_EDIT = 0;
	public static final int TYPE_NEW = 1;
	public static final int TYPE_CLONE = 2;
	public static final int TYPE_LIMITED = 992;
	
	public static final int VIEW_MODE_HIDDEN = 0;
	public static final int VIEW_MODE_SHOWN = 1;
	
	/**
	 * Tags passed to DatePickerFragment.show, so the fragment manager can tell the expiry picker
	 * from the source-date picker.
	 */
	static final String EXPIRATION_DIALOG_TAG = "EXPIRATION_DIALOG";
	static final String SOURCE_DATE_DIALOG_TAG = "SOURCE_DATE_DIALOG";
	
	private static final String TAG = "SKS" + CouponDetailRequest.class.getName();
	
	/**
	 * Bundle keys shared by onSaveInstanceState and onActivityCreated. COUPON_CODE_4 through
	 * COUPON_CODE_9 carry the image path and five flags rather than codes, so both methods must
	 * keep exactly the same key-to-field pairing.
	 */
	public static String QUERY_PARAMETER_KEY = "QUERY_PARAMETER";
	public static String COUPON_DETAIL_KEY = "COUPON_DETAIL";
	public static String COUPON_DETAIL_2_KEY = "COUPON_DETAIL_2";
	public static String OLD_COUPON_ID_KEY = "OLD_COUPON_ID";
	public static String COUPON_TYPE_KEY = "COUPON_TYPE";
	public static String COME_FROM_KEY = "COME_FROM";
	public static String COUPON_CODE_1_KEY = "COUPON_CODE_1";
	public static String COUPON_CODE_2_KEY = "COUPON_CODE_2";
	public static String COUPON_CODE_3_KEY = "COUPON_CODE_3";
	public static String COUPON_CODE_4_KEY = "COUPON_CODE_4";
	public static String COUPON_CODE_5_KEY = "COUPON_CODE_5";
	public static String COUPON_CODE_6_KEY = "COUPON_CODE_6";
	public static String COUPON_CODE_7_KEY = "COUPON_CODE_7";
	public static String COUPON_CODE_8_KEY = "COUPON_CODE_8";
	public static String COUPON_CODE_9_KEY = "COUPON_CODE_9";
	public static String LOADING_VISIBLE_KEY = "LOADING_VIEW_VISIBLE";
	
	/**
	 * The first entry of each spinner. When the selected name is empty, collectInput stores a null
	 * id, and an unknown id maps back to this entry in populateViews.
	 */
	public static String NO_CATEGORY = "";
	public static String NO_SOURCE = "";
	
	public static int STATE_NONE = 0;
	public static int STATE_ACTIVE = 1;
	
	TextView titleView;
	TextView couponCodeView;
	ImageView iconView;
	ImageView indicatorView;
	EditText nameInput;
	Spinner categorySpinner;
	Button addCategoryButton;
	EditText valueInput;
	Button expiryButton;
	Button clearExpiryButton;
	EditText detailInput;
	Spinner sourceSpinner;
	Button addSourceButton;
	Button sourceDateButton;
	Button clearSourceDateButton;
	EditText quantityInput;
	Button quantityMinusButton;
	Button quantityPlusButton;
	EditText quantityUsedInput;
	Button quantityUsedMinusButton;
	Button quantityUsedPlusButton;
	Spinner favoriteSpinner;
	EditText noteInput;
	View loadingView;
	
	/**
	 * Index 0 is the empty entry, followed by the names in the order getCategories returns them,
	 * so a spinner position indexes this list directly. populateViews, selectCategory and
	 * selectSource find positions with indexOf on these lists.
	 */
	ArrayList categoryNames;
	ArrayList sourceNames;
	PopupWindow imageMenu;
	/**
	 * Holds the most recent AlertDialog built here, so that onPause can dismiss it.
	 */
	AlertDialog dialog;
	
	/**
	 * Inflates the edit layout, caches every input view in a field, and attaches a listener object
	 * to each control. Each listener is given this fragment. The view fields are assigned only
	 * here, so every method that touches them needs onCreateView to have run first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.coupon_detail_edit, null);
		
		ImageView menuBtn = (ImageView) root.findViewById(R.id.couponEditTitleMenuBtn);
		menuBtn.setOnClickListener(new HeaderClickListener(this));
		
		Button cancelBtn = (Button) root.findViewById(R.id.couponEditCancelBtn);
		cancelBtn.setOnClickListener(new CancelEditClickListener(this));
		
		Button saveBtn = (Button) root.findViewById(R.id.couponEditSaveBtn);
		saveBtn.setOnClickListener(new SaveClickListener(this));
		
		titleView = (TextView) root.findViewById(R.id.couponEditTitleText);
		
		couponCodeView = (TextView) root.findViewById(R.id.coupon_detail_edit_coupon_code);
		iconView = (ImageView) root.findViewById(R.id.coupon_detail_edit_icon);
		indicatorView = (ImageView) root.findViewById(R.id.coupon_detail_edit_ind);
		
		nameInput = (EditText) root.findViewById(R.id.coupon_detail_edit_name);
		categorySpinner = (Spinner) root.findViewById(R.id.coupon_detail_edit_category);
		addCategoryButton = (Button) root.findViewById(R.id.coupon_detail_edit_category_add);
		valueInput = (EditText) root.findViewById(R.id.coupon_detail_edit_value);
		expiryButton = (Button) root.findViewById(R.id.coupon_detail_edit_expiry);
		clearExpiryButton = (Button) root.findViewById(R.id.coupon_detail_edit_expiry_clear);
		detailInput = (EditText) root.findViewById(R.id.coupon_detail_edit_detail);
		sourceSpinner = (Spinner) root.findViewById(R.id.coupon_detail_edit_source);
		addSourceButton = (Button) root.findViewById(R.id.coupon_detail_edit_source_add);
		sourceDateButton = (Button) root.findViewById(R.id.coupon_detail_edit_source_date);
		clearSourceDateButton = (Button) root.findViewById(R.id.coupon_detail_edit_source_date_clear);
		
		quantityInput = (EditText) root.findViewById(R.id.coupon_detail_edit_quantity);
		quantityMinusButton = (Button) root.findViewById(R.id.coupon_detail_edit_quantity_minus);
		quantityPlusButton = (Button) root.findViewById(R.id.coupon_detail_edit_quantity_plus);
		
		quantityUsedInput = (EditText) root.findViewById(R.id.coupon_detail_edit_quantity_used);
		quantityUsedMinusButton = (Button) root.findViewById(R.id.coupon_detail_edit_quantity_used_minus);
		quantityUsedPlusButton = (Button) root.findViewById(R.id.coupon_detail_edit_quantity_used_plus);
		
		favoriteSpinner = (Spinner) root.findViewById(R.id.coupon_detail_edit_favorite);
		noteInput = (EditText) root.findViewById(R.id.coupon_detail_edit_note);
		loadingView = root.findViewById(R.id.coupon_detail_edit_loading);
		
		indicatorView.setOnClickListener(new ImageMenuClickListener(this));
		categorySpinner.setOnTouchListener(new ReleaseTouchListener(this));
		addCategoryButton.setOnClickListener(new NewCategoryClickListener(this));
		valueInput.addTextChangedListener(new CurrencyTextWatcher(this));
		expiryButton.setOnClickListener(new ExpiryDateClickListener(this));
		clearExpiryButton.setOnClickListener(new NoExpiryClickListener(this));
		sourceSpinner.setOnTouchListener(new ReleaseTouchListener(this));
		addSourceButton.setOnClickListener(new NewSourceClickListener(this));
		sourceDateButton.setOnClickListener(new SourceDateClickListener(this));
		clearSourceDateButton.setOnClickListener(new ClearSourceDateClickListener(this));
		// Each quantity field gets its own QuantityWatcher instance of the same class.
		quantityInput.addTextChangedListener(new QuantityWatcher(this));
		quantityMinusButton.setOnClickListener(new QuantityMinusClickListener(this));
		quantityPlusButton.setOnClickListener(new QuantityPlusClickListener(this));
		quantityUsedInput.addTextChangedListener(new QuantityWatcher(this));
		quantityUsedMinusButton.setOnClickListener(new QuantityUsedMinusClickListener(this));
		quantityUsedPlusButton.setOnClickListener(new QuantityUsedPlusClickListener(this));
		favoriteSpinner.setOnTouchListener(new ReleaseTouchListener(this));
		
		return root;
	}

	/**
	 * Runs after onCreateView. It needs the view fields to exist, because populateViews writes to
	 * them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Keeps the soft keyboard closed when the form opens.
		getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Recreation: values from the bundle replace anything the setters put in the fields.
		if (savedInstanceState != null) {
			queryParameter = (CouponListQueryParameter) savedInstanceState.getParcelable(QUERY_PARAMETER_KEY);
			coupon = (CouponBO) savedInstanceState.getParcelable(COUPON_DETAIL_KEY);
			lookupCoupon = (CouponBO) savedInstanceState.getParcelable(COUPON_DETAIL_2_KEY);
			oldCouponId = savedInstanceState.getString(OLD_COUPON_ID_KEY);
			couponType = savedInstanceState.getInt(COUPON_TYPE_KEY);
			comeFrom = savedInstanceState.getInt(COME_FROM_KEY);
			databarCode = savedInstanceState.getString(COUPON_CODE_1_KEY);
			upcCode = savedInstanceState.getString(COUPON_CODE_2_KEY);
			otherCode = savedInstanceState.getString(COUPON_CODE_3_KEY);
			imagePath = savedInstanceState.getString(COUPON_CODE_4_KEY);
			pendingLookup = savedInstanceState.getBoolean(COUPON_CODE_5_KEY);
			lookupFound = savedInstanceState.getBoolean(COUPON_CODE_6_KEY);
			needsImage = savedInstanceState.getBoolean(COUPON_CODE_7_KEY);
			imageCaptured = savedInstanceState.getBoolean(COUPON_CODE_8_KEY);
			saving = savedInstanceState.getBoolean(COUPON_CODE_9_KEY);
			loadingVisible = savedInstanceState.getBoolean(LOADING_VISIBLE_KEY);
		}
		else {
			// First showing: if the caller set no query parameter or coupon, defaults are used, so
			// later code can assume both are non-null.
			if (queryParameter == null) {
				queryParameter = CouponListQueryParameter.newDefault();
			}
			
			if (coupon == null) {
				// Just created
				coupon = new CouponBO();
			}
		}
		
		// setupSpinners must run before populateViews, because populateViews looks up selections
		// in categoryNames and sourceNames, which setupSpinners builds.
		setupSpinners();
		setupImageMenu();
		populateViews();
	}
	
	/**
	 * Runs on every resume. A lookup requested through setPendingLookup therefore starts only once
	 * the view exists, and checkPendingLookup clears the flag so that it starts only once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		checkPendingLookup();
	}

	/**
	 * Saves every field listed in the bundle keys, so a recreated fragment resumes with the same
	 * coupon, lookup state and loading overlay.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(QUERY_PARAMETER_KEY, queryParameter);
		outState.putParcelable(COUPON_DETAIL_KEY, coupon);
		outState.putParcelable(COUPON_DETAIL_2_KEY, lookupCoupon);
		outState.putString(OLD_COUPON_ID_KEY, oldCouponId);
		outState.putInt(COUPON_TYPE_KEY, couponType);
		outState.putInt(COME_FROM_KEY, comeFrom);
		outState.putString(COUPON_CODE_1_KEY, databarCode);
		outState.putString(COUPON_CODE_2_KEY, upcCode);
		outState.putString(COUPON_CODE_3_KEY, otherCode);
		outState.putString(COUPON_CODE_4_KEY, imagePath);
		outState.putBoolean(COUPON_CODE_5_KEY, pendingLookup);
		outState.putBoolean(COUPON_CODE_6_KEY, lookupFound);
		outState.putBoolean(COUPON_CODE_7_KEY, needsImage);
		outState.putBoolean(COUPON_CODE_8_KEY, imageCaptured);
		outState.putBoolean(COUPON_CODE_9_KEY, saving);
		outState.putBoolean(LOADING_VISIBLE_KEY, loadingVisible);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * A dialog that is open when the screen pauses is dismissed and not shown again later.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}
	
	/**
	 * Returning true consumes the back key. The form is left without saving, and openNextScreen
	 * chooses the same screen a save would.
	 */
	@Override
	public boolean onBackKey() {
		openNextScreen();
		
		return true;
	}

	/**
	 * Request code 1001 is the one launchCamera uses. On success the camera has written tmp.jpg,
	 * which is resized in place, and a thumbnail is written to tmpsmall.jpg. The coupon then
	 * points at these temporary names until commitImageFiles renames them during save.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001: {
			if (resultCode == Activity.RESULT_OK) {
				imageCaptured = true;
				
				File picturesDir = CouponAppManager.getInstance().getPicturesDir();
				String originalPath = picturesDir.getPath() + "/tmp.jpg";
				String smallPath = picturesDir.getPath() + "/tmpsmall.jpg";
		    	com.millennialmedia.a.a.ImageResizer.resizeWithThumbnail(originalPath, originalPath, smallPath, 320, 1024, 224, 70);
		    	
		    	coupon.setImageOriginal("tmp.jpg");
		    	coupon.setImageSmall("tmpsmall.jpg");
		    	
		    	updateImageViews();
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					int code = data.getIntExtra(SKSCameraActivity.EXTRA_ERROR_CODE, -1);
					if (code == SKSCameraActivity.ERROR_CAMERA) {
						Toast.makeText(getActivity(), R.string.no_camera_access, Toast.LENGTH_SHORT).show();
					}
					else if (code == SKSCameraActivity.ERROR_SAVE_FAILED) {
						Toast.makeText(getActivity(), R.string.cant_save_to_sd_card, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		break;
		}
	}

	/**
	 * coupon is the working copy shown in the form. lookupCoupon holds only the values the server
	 * lookup applied, so submitIfChanged can tell whether the user edited them. oldCouponId names
	 * the stored record to compare against on save and to reopen afterwards.
	 */
	private CouponListQueryParameter queryParameter;
	CouponBO coupon = null;
	CouponBO lookupCoupon = null;
	String oldCouponId;
	int couponType;
	int comeFrom;
	
	/**
	 * Scanned codes supplied by the caller. The lookup and submit requests send each one, with ""
	 * standing in for null.
	 */
	String databarCode;
	String upcCode;
	String otherCode;
	/**
	 * imagePath comes from the caller and is the fallback image for submitCouponDetail when no
	 * photo was captured here. scannedCode decides whether the add screen is told to run a pending
	 * check.
	 */
	String imagePath;
	String scannedCode;
	
	/**
	 * pendingLookup is set by the caller and consumed by checkPendingLookup. lookupFound is set by
	 * status 1 or 2. needsImage is set when the server's needImage value is not "0". imageCaptured
	 * is set after a successful camera result. loadingVisible mirrors the overlay so that it
	 * survives recreation.
	 */
	boolean pendingLookup = false;
	boolean lookupFound = false;
	boolean needsImage = false;
	boolean imageCaptured = false;
	boolean loadingVisible;
	boolean saving = false;

	/**
	 * Runs in order: limit check, name validation, input collection, image file handling, alarm
	 * rescheduling, database write, optional submit, navigation. Example: with a new coupon, no
	 * purchase, the two settings values different and 101 coupons stored, only the limit dialog
	 * appears and nothing is written.
	 */
	final synchronized void saveCoupon() {
		hideSoftKeyboard();
		
		// Check coupon count limit
		boolean colsChanged = (CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount());
		// The save is blocked only when all four hold: the save adds a coupon (not an edit), nothing
		// is purchased, the column counts differ, and at least 101 coupons are already stored.
		if (couponType != TYPE_EDIT
			&& BillingManager.getInstance().getPurchaseState() != BillingManager.STATE_PURCHASED
			&& !colsChanged
			&& DatabaseHelper.getInstance(null).getCouponCount() >= 101) {
			// Coupon count limit reached
			showErrorDialog(getActivity().getString(R.string.save_coupon_limit_reached_title), getActivity().getString(R.string.save_coupon_limit_reached_message));
			
			return;
		}
		
		// Validate input
		if (CommonUtils.isEmptyString(nameInput.getText().toString())) {
			// Coupon name is required
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getString(R.string.invalid_coupon_name));
			builder.setMessage(getActivity().getString(R.string.coupon_name_empty_message));
			builder.setNeutralButton(R.string.ok, new DialogCancelListener(this));
			dialog = builder.create();
			dialog.show();
		}
		else if (!saving) {
			// With this flag set, a repeated tap on Save does nothing. It is set only here, never
			// cleared, and it is carried across recreation in the saved state.
			saving = true;
			
			// Collect user input
			collectInput();
			
			// Load existing coupon to check for changes
			CouponBO existingCoupon = null;
			if (!CommonUtils.isEmptyString(oldCouponId)) {
				existingCoupon = DatabaseHelper.getInstance(null).getCouponById(oldCouponId);
			}
			
			// Image files are handled only when storage is mounted. Otherwise the temporary names
			// are dropped, because the files cannot be moved.
			if (CouponAppManager.isStorageMounted()) {
				if (couponType == TYPE_NEW) {
					commitImageFiles();
				}
				else if (couponType == TYPE_EDIT) {
					if (existingCoupon != null) {
						String oldOriginalName = existingCoupon.getImageOriginal();
						String oldSmallName = existingCoupon.getImageSmall();
						
						if (CommonUtils.isEmptyString(oldOriginalName)) {
							commitImageFiles();
						}
						else if (oldOriginalName.equals(coupon.getImageOriginal())) {
							if ("tmp.jpg".equals(oldOriginalName)) {
								commitImageFiles();
							}
						}
						else {
							String oldOriginalPath = CouponAppManager.getInstance().getExistingFilePath(oldOriginalName);
							String oldSmallPath = CouponAppManager.getInstance().getExistingFilePath(oldSmallName);
							
							if (!CommonUtils.isEmptyString(oldOriginalPath)) {
								new File(oldOriginalPath).delete();
							}
							if (!CommonUtils.isEmptyString(oldSmallPath)) {
								new File(oldSmallPath).delete();
							}
							
							commitImageFiles();
						}
					}
				}
				else if (couponType == TYPE_CLONE) {
					if (existingCoupon == null) {
						coupon.setCouponId(null);
						commitImageFiles();
					}
					else {
						String oldOriginalName = existingCoupon.getImageOriginal();
						String oldSmallName = existingCoupon.getImageSmall();
						
						if (CommonUtils.isEmptyString(oldOriginalName)) {
							commitImageFiles();
						}
						else if (oldOriginalName.equals(coupon.getImageOriginal())) {
							// Duplicate the existing image
							String oldOriginalPath = CouponAppManager.getInstance().getExistingFilePath(oldOriginalName);
							String oldSmallPath = CouponAppManager.getInstance().getExistingFilePath(oldSmallName);
							
							if (CommonUtils.isEmptyString(oldOriginalPath) || CommonUtils.isEmptyString(oldSmallPath)) {
								// One of the image files is missing
								coupon.setImageOriginal(null);
								coupon.setImageSmall(null);
								
								commitImageFiles();
							}
							else {
								File oldOriginalFile = new File(oldOriginalPath);
								File oldSmallFile = new File(oldSmallPath);
								
								// The same naming scheme as commitImageFiles: "<uuid>.jpg" for the
								// original and "<uuid>-s.jpg" for the thumbnail.
								UUID uuid = UUID.randomUUID();
								String newOriginalName = uuid + ".jpg";
								String newSmallName = uuid + "-s.jpg";
								
								String newOriginalPath = CouponAppManager.getInstance().getFilePath(newOriginalName);
								String newSmallPath = CouponAppManager.getInstance().getFilePath(newSmallName);
								
								File newOriginalFile = new File(newOriginalPath);
								File newSmallFile = new File(newSmallPath);
								
								com.millennialmedia.a.a.StorageUtils.copyFile(oldOriginalFile, newOriginalFile);
								com.millennialmedia.a.a.StorageUtils.copyFile(oldSmallFile, newSmallFile);
								
								coupon.setImageOriginal(newOriginalName);
								coupon.setImageSmall(newSmallName);
							}
						}
						else {
							commitImageFiles();
						}
					}
				}
			}
			else {
				// Reset image fields if needed
				if ("tmp.jpg".equals(coupon.getImageOriginal()) || "tmpsmall.jpg".equals(coupon.getImageSmall())) {
					coupon.setImageOriginal(null);
					coupon.setImageSmall(null);
				}
			}
			
			// Save in database
			if (couponType == TYPE_NEW || couponType == TYPE_CLONE) {
				coupon.setCouponId(null);
			}
			
			// Alarms are rescheduled only when an active coupon is added, a coupon becomes or stops
			// being active, or an active coupon's expiry changes. For an update, a null and an
			// empty expiry count as equal, so clearing an already empty date does not reschedule.
			if (CommonUtils.isEmptyString(coupon.getCouponId())	) {
				// Coupon added
				if (com.jeremyfeinstein.slidingmenu.lib.CouponUtils.isActiveCoupon(coupon)) {
					CouponAppManager.getInstance().scheduleAlarm();
				}
			}
			else if (com.jeremyfeinstein.slidingmenu.lib.CouponUtils.isActiveCoupon(existingCoupon) && com.jeremyfeinstein.slidingmenu.lib.CouponUtils.isActiveCoupon(coupon)) {
				String oldExp = existingCoupon.getExpirationDate();
				String newExp = coupon.getExpirationDate();
				oldExp = (CommonUtils.isEmptyString(oldExp)) ? "" : oldExp;
				newExp = (CommonUtils.isEmptyString(newExp)) ? "" : newExp;
				
				if (!oldExp.equals(newExp)) {
					// Reschedule if the expiration date changes
					CouponAppManager.getInstance().scheduleAlarm();
				}
			}
			else if (com.jeremyfeinstein.slidingmenu.lib.CouponUtils.isActiveCoupon(existingCoupon) || com.jeremyfeinstein.slidingmenu.lib.CouponUtils.isActiveCoupon(coupon)) {
				CouponAppManager.getInstance().scheduleAlarm();
			}
			
			// Records this coupon's quantity in the app manager.
			CouponAppManager.getInstance().setLastQuantity(coupon.getQuantity());
			
			// Catches temporary names that no branch above moved, for example an edit whose stored
			// record was not found.
			if ("tmp.jpg".equals(coupon.getImageOriginal()) || "tmpsmall.jpg".equals(coupon.getImageSmall())) {
				// Remove broken image (NAME ONLY)
				coupon.setImageOriginal(null);
				coupon.setImageSmall(null);
			}
			
			// Written only after the image names are final, so the record never stores a temporary
			// name.
			DatabaseHelper.getInstance(null).saveCoupon(coupon);
			
			// Submitting uses the saved values and the lookup flags, so it has to follow the
			// database write and precede leaving the screen.
			submitIfChanged();
			
			openNextScreen();
		}
	}
	
	/**
	 * Leaves the form with nothing collected or written.
	 */
	final void finishEdit() {
		hideSoftKeyboard();
		
		openNextScreen();
	}

	/**
	 * The favorite adapter gets six icons in level order, so a spinner position equals a favorite
	 * level from 0 to 5. populateViews and collectInput both clamp to that range.
	 */
	private void setupSpinners() {
		setupCategorySpinner();
		setupSourceSpinner();
		
		// Favorite level
		FavoriteSpinnerAdapter favoriteAdapter = new FavoriteSpinnerAdapter(this, getActivity());
		int[] favoriteIcons = new int[] {
			R.drawable.favorite_big_0,
			R.drawable.favorite_big_1,
			R.drawable.favorite_big_2,
			R.drawable.favorite_big_3,
			R.drawable.favorite_big_4,
			R.drawable.favorite_big_5,
		};
		for (int i = 0; i < favoriteIcons.length; ++i) {
			favoriteAdapter.add(favoriteIcons[i]);
		}
		favoriteSpinner.setAdapter(favoriteAdapter);
	}
	
	/**
	 * The popup lists delete first and retake second. This order fixes the positions the item
	 * click listener receives.
	 */
	private void setupImageMenu() {
		imageMenu = new PopupWindow(getActivity());
		
		// Set the content view
        ListView listView = new ListView(getActivity());
        String[] values = new String[] {
			getActivity().getString(R.string.coupon_detail_edit_image_menu_delete),
			getActivity().getString(R.string.coupon_detail_edit_image_menu_retake),
        };
		MenuListAdapter adapter = new MenuListAdapter(this, getActivity(), 
				android.R.layout.simple_list_item_1, values);

		listView.setOnItemClickListener(new ImageMenuItemClickListener(this));
 
		listView.setAdapter(adapter);

        // The popup gets a background drawable and focus before its list content is set.
        imageMenu.setBackgroundDrawable(new BitmapDrawable());
        imageMenu.setFocusable(true);
        
        int width = getResources().getDimensionPixelSize(R.dimen.coupon_detail_popup_menu_width);
        imageMenu.setWidth(width);
        imageMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        imageMenu.setContentView(listView);
	}

	/**
	 * Copies every coupon field into its view, using hints, empty text or position 0 when a value
	 * is missing. It runs at creation and again after a lookup. A type other than the three
	 * checked leaves the title as the layout sets it.
	 */
	private void populateViews() {
		if (getCouponType() == TYPE_EDIT) {
			// Title
			titleView.setText(R.string.edit_coupon);
		}
		else if (getCouponType() == TYPE_NEW) {
			// Title
			titleView.setText(R.string.new_coupon);
		}
		else if (getCouponType() == TYPE_CLONE) {
			// Title
			titleView.setText(R.string.clone_coupon);
		}

		// The code line is hidden entirely when the coupon has no display code.
		String code = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.getCouponDisplayCode(coupon);
		if (CommonUtils.isEmptyString(code)) {
			couponCodeView.setVisibility(View.GONE);
		}
		else {
			couponCodeView.setVisibility(View.VISIBLE);
			couponCodeView.setText(code);
		}
		
		// Image
		updateImageViews();
		
		// Coupon name
		if (!CommonUtils.isEmptyString(coupon.getCouponName())) {
			nameInput.setText(coupon.getCouponName());
		}
		
		// Category
		int selection = 0;
		String name = null;
		String id = coupon.getCategoryId();
		if (!CommonUtils.isEmptyString(id)) {
			// A category id resolves through getCategoryNameMap and a source id through
			// getSourceNameMap. setupCategorySpinner and collectInput use the same pairing, so
			// changing one side alone would break the round trip.
			name = (String) CouponAppManager.getInstance().getCategoryNameMap().get(id);
		}
		name = (CommonUtils.isEmptyString(name)) ? NO_CATEGORY : name;
		selection = categoryNames.indexOf(name);
		selection = (selection >= 0) ? selection : 0;
		categorySpinner.setSelection(selection);
		
		// Value
		int value = coupon.getCouponValue();
		valueInput.setText(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.formatCentsInt(value));
		
		// Expiration date
		String exp = coupon.getExpirationDate();
		if (CommonUtils.isEmptyString(exp)) {
			expiryButton.setText(R.string.coupon_detail_expiration_hint);
		}
		else {
			exp = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.toDisplayDate(exp);
			expiryButton.setText(exp);
		}
		
		// Coupon detail
		String detail = coupon.getCouponDetail();
		detail = (CommonUtils.isEmptyString(detail)) ? "" : detail;
		detailInput.setText(detail);
		
		// Source
		selection = 0;
		name = null;
		id = coupon.getSourceId();
		if (!CommonUtils.isEmptyString(id)) {
			name = (String) CouponAppManager.getInstance().getSourceNameMap().get(id);
		}
		name = (CommonUtils.isEmptyString(name)) ? NO_SOURCE : name;
		selection = sourceNames.indexOf(name);
		selection = (selection >= 0) ? selection : 0;
		sourceSpinner.setSelection(selection);
		
		// Source date
		String sourceDate = coupon.getSourceDate();
		if (CommonUtils.isEmptyString(sourceDate)) {
			sourceDateButton.setText(R.string.coupon_detail_source_date_hint);
		}
		else {
			sourceDate = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.toDisplayDate(sourceDate);
			sourceDateButton.setText(sourceDate);
		}
		
		// Quantity
		int quantity = coupon.getQuantity();
		int quantityUsed = coupon.getQuantityUsed();
		quantity = (quantity > 9999999) ? 9999999 : quantity;
		quantityUsed = (quantityUsed > 9999999) ? 9999999 : quantityUsed;
		quantityInput.setText(String.valueOf(quantity));
		quantityUsedInput.setText(String.valueOf(quantityUsed));
		
		// Favorite level
		int favoriteLevel = coupon.getFavoriteLevel();
		// An out-of-range stored level shows as 0 rather than as an invalid spinner position.
		favoriteLevel = (favoriteLevel >= 0 && favoriteLevel <= 5) ? favoriteLevel : 0;
		favoriteSpinner.setSelection(favoriteLevel);
		
		// User note
		String note = coupon.getUserNote();
		note = (CommonUtils.isEmptyString(note)) ? "" : note;
		noteInput.setText(note);
	}
	
	/**
	 * Shows the thumbnail only when both names are set and getExistingFilePath resolves both of
	 * them. Otherwise it shows the add indicator and the default icon, and clears both names, so
	 * the coupon never keeps half an image pair.
	 */
	private void updateImageViews() {
		if (CommonUtils.isEmptyString(coupon.getImageOriginal()) ||
			CommonUtils.isEmptyString(coupon.getImageSmall())) {
			indicatorView.setImageResource(R.drawable.coupon_ind_add);
			iconView.setImageResource(R.drawable.coupon_default_img);
			
			coupon.setImageOriginal(null);
			coupon.setImageSmall(null);
		}
		else {
			String small = CouponAppManager.getInstance().getExistingFilePath(coupon.getImageSmall());
			String original = CouponAppManager.getInstance().getExistingFilePath(coupon.getImageOriginal());
			
			if (small == null || original == null) {
				indicatorView.setImageResource(R.drawable.coupon_ind_add);
				iconView.setImageResource(R.drawable.coupon_default_img);
				
				coupon.setImageOriginal(null);
				coupon.setImageSmall(null);
			}
			else {
				indicatorView.setImageResource(R.drawable.coupon_ind_edit);
				// Only the small file is decoded for the icon. The original stays on disk for
				// saving and upload.
				Bitmap bitmap = BitmapFactory.decodeFile(small);
				iconView.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Applies only to a new coupon that came from the add screen, where comeFrom is 1. It first
	 * restores the overlay's visibility. Then it either starts the requested lookup once, or, when
	 * a request is already running, for example after recreation, registers this fragment with the
	 * helper again.
	 */
	private void checkPendingLookup() {
		if (couponType == TYPE_NEW && comeFrom == 1) {
			if (loadingVisible) {
				loadingView.setVisibility(View.VISIBLE);
			}
			else {
				loadingView.setVisibility(View.GONE);
			}
			
			if (pendingLookup) {
				// Start lookup
				pendingLookup = false;
				loadingVisible = true;
				loadingView.setVisibility(View.VISIBLE);
				
				requestCouponLookup();
			}
			else if (DialogRequestHelper.getInstance().isBusy()) {
				// Set callback
				DialogRequestHelper.getInstance().setDialog(this);
			}
		}
	}
	
	/**
	 * Submits only after a successful lookup, and only if the name or detail changed, ignoring
	 * case and outer spaces, or the server asked for an image. Example: the lookup said "Soap" and
	 * the user kept "soap ", so there is no submit unless the detail differs. An otherCode of
	 * three characters or fewer, or a databar ending in "100000000", also blocks it.
	 */
	private void submitIfChanged() {
		if (couponType == TYPE_NEW && comeFrom == 1 && lookupFound) {
			if ((lookupCoupon == null || !CommonUtils.compareTrimedNoCaseStrings(lookupCoupon.getCouponName(), coupon.getCouponName())
				|| !CommonUtils.compareTrimedNoCaseStrings(lookupCoupon.getCouponDetail(), coupon.getCouponDetail()) || needsImage)
				&& (CommonUtils.isEmptyString(otherCode) || otherCode.trim().length() > 3) && (CommonUtils.isEmptyString(databarCode) || !databarCode.endsWith("100000000"))) {
				submitCouponDetail();
			}
		}
	}
	
	/**
	 * Rebuilds the name list and the adapter from the current categories. selectCategory calls it
	 * again after adding a category, so the new name appears.
	 */
	private void setupCategorySpinner() {
		ArrayList cats = CouponAppManager.getInstance().getCategories();
		
		categoryNames = new ArrayList(cats.size() + 1);
		categoryNames.add(NO_CATEGORY);
		for (int i = 0; i < cats.size(); ++i) {
			CategoryBO cat = (CategoryBO) cats.get(i);
			categoryNames.add(cat.getCategoryName());
		}
		
		String[] names = (String[]) categoryNames.toArray(new String[0]);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(adapter);
	}
	
	/**
	 * The same construction for sources, with NO_SOURCE at index 0.
	 */
	private void setupSourceSpinner() {
		ArrayList sources = CouponAppManager.getInstance().getSources();
		
		sourceNames = new ArrayList(sources.size() + 1);
		sourceNames.add(NO_SOURCE);
		for (int i = 0; i < sources.size(); ++i) {
			CouponSource couponSource = (CouponSource) sources.get(i);
			sourceNames.add(couponSource.getSourceName());
		}
		
		String[] names = (String[]) sourceNames.toArray(new String[0]);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sourceSpinner.setAdapter(adapter);
	}
	
	/**
	 * Reverses populateViews. Spinner names map back to ids through the id maps, and an empty
	 * selection stores null. Example: "$1,234.56" in the value field becomes "123456", which is
	 * stored as 123456. Empty quantity fields store 0.
	 */
	private void collectInput() {
		// Name
		coupon.setCouponName(nameInput.getText().toString());
		
		// Category
		String name = (String) categorySpinner.getSelectedItem();
		if (CommonUtils.isEmptyString(name)) {
			coupon.setCategoryId(null);
		}
		else {
			String id = (String) CouponAppManager.getInstance().getCategoryIdMap().get(name);
			coupon.setCategoryId(id);
		}
		
		// Value
		String input = valueInput.getText().toString();
		if (CommonUtils.isEmptyString(input)) {
			coupon.setCouponValue(0);
		}
		else {
			input = input.replaceAll("[$,.]", "");
			if (CommonUtils.isEmptyString(input)) {
				coupon.setCouponValue(0);
			}
			else {
				coupon.setCouponValue(Integer.parseInt(input));
			}
		}
		
		// Coupon detail
		input = detailInput.getText().toString();
		coupon.setCouponDetail(input);
		
		// Source
		name = (String) sourceSpinner.getSelectedItem();
		if (CommonUtils.isEmptyString(name)) {
			coupon.setSourceId(null);
		}
		else {
			String id = (String) CouponAppManager.getInstance().getSourceIdMap().get(name);
			coupon.setSourceId(id);
		}
		
		// Quantity
		input = quantityInput.getText().toString();
		if (CommonUtils.isEmptyString(input)) {
			coupon.setQuantity(0);
		}
		else {
			coupon.setQuantity(Integer.parseInt(input));
		}
		
		input = quantityUsedInput.getText().toString();
		if (CommonUtils.isEmptyString(input)) {
			coupon.setQuantityUsed(0);
		}
		else {
			coupon.setQuantityUsed(Integer.parseInt(input));
		}
		
		// Favorite level
		int level = favoriteSpinner.getSelectedItemPosition();
		if (level >= 0 && level <= 5) {
			coupon.setFavoriteLevel(level);
		}
		else {
			coupon.setFavoriteLevel(0);
		}
		
		// User note
		input = noteInput.getText().toString();
		coupon.setUserNote(input);
	}
	
	/**
	 * Moves tmp.jpg and tmpsmall.jpg to fresh UUID names. It reads only those fixed temporary
	 * files, whatever name the coupon holds, as long as the name is non-empty. If the original is
	 * missing or either rename fails, both names become null. An empty name clears both.
	 */
	private void commitImageFiles() {
    	UUID uuid = UUID.randomUUID();
		String newOriginalName = uuid + ".jpg";
		String newSmallName = uuid + "-s.jpg";
		boolean needsSave = true;
		
		if (!CommonUtils.isEmptyString(coupon.getImageOriginal())) {
			// Use newly captured image
			String tmpOriginalPath = CouponAppManager.getInstance().getExistingFilePath("tmp.jpg");
			String tmpSmallPath = CouponAppManager.getInstance().getExistingFilePath("tmpsmall.jpg");
			String newOriginalPath = CouponAppManager.getInstance().getFilePath(newOriginalName);
			String newSmallPath = CouponAppManager.getInstance().getFilePath(newSmallName);
			
			if (CommonUtils.isEmptyString(tmpOriginalPath) || CommonUtils.isEmptyString(tmpSmallPath)) {
				// Temporary image missing
				needsSave = false;
			}
			else {
				File tmpOriginal = new File(tmpOriginalPath);
				File tmpSmall = new File(tmpSmallPath);
				
				if (!tmpOriginal.exists()) {
					// Temporary image missing
					needsSave = false;
				}
				else {
					// Create small picture if needed
			    	if (!tmpSmall.exists()) {
			    		com.millennialmedia.a.a.ImageResizer.resize(tmpOriginalPath, tmpSmallPath, 224, 70);
			    	}
			    	
		    		File newOriginal = new File(newOriginalPath);
		    		// Each rename is attempted on its own. If one succeeds and the other fails,
		    		// the moved file stays under its new name while the coupon's names are
		    		// cleared.
		    		boolean originalMoved = tmpOriginal.renameTo(newOriginal);
			    	
		    		File newSmall = new File(newSmallPath);
	    			boolean smallMoved = tmpSmall.renameTo(newSmall);
			    	
		    		if (!originalMoved || !smallMoved) {
		    			// Failed
		    			needsSave = false;
		    		}
				}
			}
			
			if (needsSave) {
				// Update image names
				coupon.setImageOriginal(newOriginalName);
				coupon.setImageSmall(newSmallName);
			}
			else {
				// Save failed
				coupon.setImageOriginal(null);
				coupon.setImageSmall(null);
			}
		}
		else {
			coupon.setImageOriginal(null);
			coupon.setImageSmall(null);
		}
	}
	
	/**
	 * For edit or clone, a comeFrom of 0 reopens the detail screen with a fresh database copy of
	 * oldCouponId, which for a clone is the source record. If that record is gone, the list opens
	 * instead. A comeFrom of 1 returns to the add screen, and any other value opens nothing. A new
	 * coupon always returns to the add screen, flagged for a pending check when a scanned code
	 * exists.
	 */
	private void openNextScreen() {
		// Open next screen
		if (couponType == TYPE_EDIT || couponType == TYPE_CLONE) {
			if (comeFrom == TYPE_EDIT) {
				// Came from coupon detail
				CouponBO refreshedCoupon = DatabaseHelper.getInstance(null).getCouponById(oldCouponId);
				if (refreshedCoupon != null) {
					CouponDetailFragment screen = new CouponDetailFragment();
					screen.setQueryParameter(queryParameter);
					screen.setCoupon(refreshedCoupon);
					
					replaceFragment(screen);
				}
				else {
					CouponListFragment listScreen = new CouponListFragment();
					listScreen.setQueryParameter(queryParameter);
					
					replaceFragment(listScreen);
				}
			}
			else if (comeFrom == 1) {
				// Came from Add Coupon
				AddCouponFragment addScreen = new AddCouponFragment();
				if (!CommonUtils.isEmptyString(scannedCode)) {
					addScreen.setPendingCheck(true);
				}
				
				replaceFragment(addScreen);
			}
		}
		else if (couponType == TYPE_NEW) {
			// Came from Add Coupon
			AddCouponFragment addScreen = new AddCouponFragment();
			if (!CommonUtils.isEmptyString(scannedCode)) {
				addScreen.setPendingCheck(true);
			}
			
			replaceFragment(addScreen);
		}
    }
	
	/**
	 * The helper is a shared singleton that runs one request at a time. A busy helper or a network
	 * type of 0 ends the lookup with a toast and hides the overlay. Otherwise the three codes,
	 * plus the source and token derived from them, are posted, with this fragment registered
	 * first.
	 */
	private void requestCouponLookup() {
		DialogRequestHelper helper = DialogRequestHelper.getInstance();
		
		if (helper.isBusy()) {
			hideLoadingView();
			Toast.makeText(getActivity(), R.string.async_in_progress_message, Toast.LENGTH_LONG).show();
		}
		else {
			// Check network status
			int networkStatus = com.millennialmedia.a.a.DeviceUtils.getNetworkType(getActivity());
			if (networkStatus == 0) {
				// No Internet connection
				hideLoadingView();
				Toast.makeText(getActivity(), R.string.retrieve_coupon_fail_no_internet, Toast.LENGTH_LONG).show();
			}
			else {
				// Build parameter
				RequestParams params = new RequestParams();
		        params.put("upc", (upcCode == null) ? "" : upcCode);
		        params.put("databar", (databarCode == null) ? "" : databarCode);
		        params.put("othercode", (otherCode == null) ? "" : otherCode);
				params.put("source", com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getCouponSource(databarCode, upcCode, otherCode));
				params.put("token", com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getCouponToken(databarCode, upcCode, otherCode));
				
				// Post request
				helper.setDialog(this);
				helper.request(params, CouponAppManager.getInstance().getDataUrl(), 20000, true);
			}
		}
	}
	
	/**
	 * Skips silently when the helper is busy or the network type is 0. The category and source go
	 * out as names looked up from their ids, not as ids. When needsImage is set, it attaches a
	 * captured image or else the caller's imagePath, provided the file exists.
	 */
	private void submitCouponDetail() {
		ApiRequestHelper helper = ApiRequestHelper.getInstance();
		
		if (!helper.isBusy()) {
			// Check network status
			int networkStatus = com.millennialmedia.a.a.DeviceUtils.getNetworkType(getActivity());
			if (networkStatus != 0) {
				// Prepare data
				RequestParams params = new RequestParams();

				params.put("upc", (upcCode == null) ? "" : upcCode);
		        params.put("databar", (databarCode == null) ? "" : databarCode);
		        params.put("othercode", (otherCode == null) ? "" : otherCode);
				params.put("source", com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getCouponSource(databarCode, upcCode, otherCode));
				params.put("token", com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getCouponToken(databarCode, upcCode, otherCode));
				params.put("cpnname", coupon.getCouponName());
				params.put("cpnvalue", String.valueOf(coupon.getCouponValue()));
				
				String name = coupon.getCategoryId();
				if (name != null) {
					name = (String) CouponAppManager.getInstance().getCategoryNameMap().get(name);
				}
				name = (CommonUtils.isEmptyString(name)) ? "" : name;
				params.put("cpncategory", name);
				
				String detail = coupon.getCouponDetail();
				detail = (CommonUtils.isEmptyString(detail)) ? "" : detail;
				params.put("cpndetail", detail);
				
				name = coupon.getSourceId();
				if (name != null) {
					name = (String) CouponAppManager.getInstance().getSourceNameMap().get(name);
				}
				name = (CommonUtils.isEmptyString(name)) ? "" : name;
				params.put("cpnsource", name);
				
				String exp = coupon.getExpirationDate();
				exp = (CommonUtils.isEmptyString(exp)) ? "" : exp;
				params.put("cpnexp", exp);
				
				String sourceDate = coupon.getSourceDate();
				sourceDate = (CommonUtils.isEmptyString(sourceDate)) ? "" : sourceDate;
				params.put("cpnsourcedate", sourceDate);
				
				if (needsImage) {
					String filePath = null;
					
					if (imageCaptured && !CommonUtils.isEmptyString(coupon.getImageOriginal())) {
						filePath = CouponAppManager.getInstance().getExistingFilePath(coupon.getImageOriginal());
						if (!CommonUtils.isEmptyString(filePath)) {
							File file = new File(filePath);
							if (!file.exists()) {
								filePath = null;
							}
						}
					}
					else if (!CommonUtils.isEmptyString(imagePath)) {
						filePath = imagePath;
						
						if (!CommonUtils.isEmptyString(filePath)) {
							File file = new File(filePath);
							if (!file.exists()) {
								filePath = null;
							}
						}
					}
					
					// When getNetworkType returns 2, a resized copy, tmp-2.jpg, is uploaded
					// instead. If the copy was not created, no image is sent.
					if (networkStatus == 2) {
						if (!CommonUtils.isEmptyString(filePath)) {
							// Upload a smaller copy of the image
					    	File picturesDir = CouponAppManager.getInstance().getPicturesDir();
					    	String smallPath = picturesDir.getPath() + "/tmp-2.jpg";
					    	com.millennialmedia.a.a.ImageResizer.resize(filePath, smallPath, 1024, 35);
					    	
					    	File file = new File(smallPath);
					    	if (file.exists())
					    		filePath = smallPath;
					    	else
					    		filePath = null;
						}
					}
					
					if (!CommonUtils.isEmptyString(filePath)) {
						// A stream that cannot be opened is logged and the request is sent without
						// the image.
						try {
							params.put("cpnss", new FileInputStream(filePath), "couponPic.jpg", "image/jpeg");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				helper.request(params, CouponAppManager.getInstance().getStatusUrl(), 30000, true);
			}
		}
	}
	
	/**
	 * getJsonString yields null for missing keys, so every field is optional. A status of 1 or 2
	 * marks the lookup as found. Status 0 or 1 increments the hash seed when nothing is purchased,
	 * and status 0 also marks a reset as pending. A new lookupCoupon mirrors exactly the values
	 * applied here, which submitIfChanged compares against.
	 */
	private void applyLookupResult(JSONObject result) {
		String status = getJsonString(result, "statusCode");
		String name = getJsonString(result, "name");
		String value = getJsonString(result, "value");
		String detail = getJsonString(result, "detail");
		String category = getJsonString(result, "category");
		String source = getJsonString(result, "source");
		String sourceDate = getJsonString(result, "sourceDate");
		String expiration = getJsonString(result, "expiration");
		String reqImg = getJsonString(result, "needImage");
		
		if (!CommonUtils.isEmptyString(status)) {
			if (status.equals("1") || status.equals("2")) {
				lookupFound = true;
			}
			if (status.equals("0") || status.equals("1")) {
				if (BillingManager.getInstance().getPurchaseState() != BillingManager.STATE_PURCHASED) {
					CouponAppManager.getInstance().getHelper().incrementHashSeed();
				}
			}
			if (status.equals("0")) {
				// Need to reset
				CouponAppManager.getInstance().setResetPending(true);
			}
		}
		
		lookupCoupon = new CouponBO();
		
		// A missing name keeps whatever name the coupon already had. A missing value or detail, by
		// contrast, resets them to 0 and "".
		if (!CommonUtils.isEmptyString(name)) {
			coupon.setCouponName(name);
			lookupCoupon.setCouponName(name);
		}
		if (!CommonUtils.isEmptyString(value)) {
			int val = Integer.valueOf(value);
			// Negative values are floored. Example: "-5" becomes 0.
			val = (val >= 0) ? val : 0;
			coupon.setCouponValue(val);
			lookupCoupon.setCouponValue(val);
		}
		else {
			coupon.setCouponValue(0);
			lookupCoupon.setCouponValue(0);
		}
		if (!CommonUtils.isEmptyString(detail)) {
			coupon.setCouponDetail(detail);
			lookupCoupon.setCouponDetail(detail);
		}
		else {
			coupon.setCouponDetail("");
			lookupCoupon.setCouponDetail("");
		}
		// A category or source is applied only when its name matches an existing entry in the id
		// map. Unknown names leave the coupon's current id unchanged.
		if (!CommonUtils.isEmptyString(category)) {
			String id = (String) CouponAppManager.getInstance().getCategoryIdMap().get(category);
			if (!CommonUtils.isEmptyString(id)) {
				coupon.setCategoryId(id);
				lookupCoupon.setCategoryId(id);
			}
		}
		if (!CommonUtils.isEmptyString(source)) {
			String id = (String) CouponAppManager.getInstance().getSourceIdMap().get(source);
			if (!CommonUtils.isEmptyString(id)) {
				coupon.setSourceId(id);
				lookupCoupon.setSourceId(id);
			}
		}
		// Dates are accepted only when exactly ten characters long. Any other length is ignored.
		if (!CommonUtils.isEmptyString(sourceDate) && sourceDate.length() == 10) {
			coupon.setSourceDate(sourceDate);
			lookupCoupon.setSourceDate(sourceDate);
		}
		if (!CommonUtils.isEmptyString(expiration) && expiration.length() == 10) {
			coupon.setExpirationDate(expiration);
			lookupCoupon.setExpirationDate(expiration);
		}
		if (!CommonUtils.isEmptyString(reqImg) && !reqImg.equals("0")) {
			needsImage = true;
		}
	}
	
	/**
	 * Returns null when getString throws, for example when the key is absent, and logs the
	 * exception.
	 */
	private String getJsonString(JSONObject json, String key) {
		String result = null;
		
		try {
			result = json.getString(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Hides the overlay first. An unparseable response changes nothing in the coupon, but the
	 * views are still refreshed from coupon, which holds only what collectInput or the lookup put
	 * there.
	 */
	public void onLookupResponse(String response) {
		hideLoadingView();
		
		JSONObject payload = null;
        try {
           payload = new JSONObject(response);
           
        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        if (payload != null) {
        	applyLookupResult(payload);
        }
        
        // Show results
        populateViews();
	}

	/**
	 * If the app is not marked as logged in, the first error marks it logged in, stamps the fetch
	 * time and retries. Because the flag is set before the retry, a second failure shows the
	 * message instead of looping.
	 */
	public void onLookupError(String msg) {
		if (!CouponAppManager.getInstance().isLoggedIn()) {
			CouponAppManager.getInstance().setLoggedIn(true);
			CouponAppManager.getInstance().setLastFetchTime(new Date());
			requestCouponLookup();
		}
		else {
			hideLoadingView();
			
			msg = getActivity().getString(R.string.retrieve_coupon_failed) + msg;
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Clears the flag as well as the view, so a recreated fragment does not show the overlay
	 * again.
	 */
	private void hideLoadingView() {
		loadingVisible = false;
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * Without a thumbnail name the camera opens directly. With one, the delete/retake popup opens
	 * below the indicator.
	 */
	final void showImageMenu() {
		hideSoftKeyboard();
		
		// Check image status
		if (CommonUtils.isEmptyString(coupon.getImageSmall())) {
			// Launch camera
			launchCamera();
		}
		else {
			// Show options
			imageMenu.showAsDropDown(indicatorView);
		}
	}
	
	/**
	 * The EditText goes to the confirm listener, which receives the typed name. The dialog is kept
	 * in the dialog field so that onPause can dismiss it.
	 */
	final void showNewCategoryDialog() {
		hideSoftKeyboard();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.new_category_prompt);
		final EditText input = new EditText(getActivity());
		input.setHint(R.string.new_category_name_hint);
		builder.setView(input);
		
		builder.setPositiveButton(R.string.ok, new NewCategoryConfirmListener(this, input));

		builder.setNegativeButton(R.string.cancel, new EmptyDialogListener(this));

		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The remembered date is used only when the setting is on, the coupon has no expiry yet, and a
	 * remembered date exists. Otherwise the coupon's own date is parsed. The result is read as
	 * year, month and day at indices 0, 1 and 2.
	 */
	final void showExpiryDialog() {
		DatePickerFragment newFragment = new DatePickerFragment();

    	int[] dateComponents;
		if (CouponAppManager.getInstance().getSettings().isCacheDate()
			&& CommonUtils.isEmptyString(coupon.getExpirationDate())
			&& !CommonUtils.isEmptyString(CouponAppManager.getInstance().getLastExpirationDate())) {
			// Use remembered date
			dateComponents = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDate(CouponAppManager.getInstance().getLastExpirationDate());
		}
		else {
			// Use current coupon date
			dateComponents = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDate(coupon.getExpirationDate());
		}
		
		newFragment.setDateType(DatePickerFragment.TYPE_EXPIRY);
		newFragment.setSelectedYear(dateComponents[0]);
		newFragment.setSelectedMonth(dateComponents[1]);
		newFragment.setSelectedDay(dateComponents[2]);
		
		newFragment.show(getActivity().getSupportFragmentManager(), EXPIRATION_DIALOG_TAG);
	}
	
	/**
	 * Alternates the expiry between the fixed value "9999-99-99" and null, and the button text
	 * follows. Any other date counts as not set, so the first tap always stores the fixed value.
	 */
	final void toggleNoExpiry() {
		if ("9999-99-99".equals(coupon.getExpirationDate())) {
			coupon.setExpirationDate(null);
			expiryButton.setText(R.string.coupon_detail_expiration_hint);
		}
		else {
			coupon.setExpirationDate("9999-99-99");
			expiryButton.setText(com.jeremyfeinstein.slidingmenu.lib.CouponUtils.toDisplayDate("9999-99-99"));
		}
	}
	
	/**
	 * Built the same way as the category prompt, with the typed text passed to the source confirm
	 * listener.
	 */
	final void showNewSourceDialog() {
		hideSoftKeyboard();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.new_source_prompt);
		final EditText input = new EditText(getActivity());
		input.setHint(R.string.new_source_name_hint);
		builder.setView(input);
		
		builder.setPositiveButton(R.string.ok, new NewSourceConfirmListener(this, input));

		builder.setNegativeButton(R.string.cancel, new EmptyDialogListener(this));

		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Uses the same rule as the expiry picker, but with the remembered source date.
	 */
	final void showSourceDateDialog() {
		DatePickerFragment newFragment = new DatePickerFragment();
		
		int[] dateComponents;
		if (CouponAppManager.getInstance().getSettings().isCacheDate()
				&& CommonUtils.isEmptyString(coupon.getSourceDate())
				&& !CommonUtils.isEmptyString(CouponAppManager.getInstance().getLastSourceDate())) {
			// Use remembered date
			dateComponents = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDate(CouponAppManager.getInstance().getLastSourceDate());
		}
		else {
			// Use current coupon date
			dateComponents = com.jeremyfeinstein.slidingmenu.lib.CouponUtils.parseDate(coupon.getSourceDate());
		}
		
		newFragment.setSelectedYear(dateComponents[0]);
		newFragment.setSelectedMonth(dateComponents[1]);
		newFragment.setSelectedDay(dateComponents[2]);
		newFragment.setDateType(DatePickerFragment.TYPE_SOURCE_DATE);
		
		newFragment.show(getActivity().getSupportFragmentManager(), SOURCE_DATE_DIALOG_TAG);
	}
	
	/**
	 * Clears only the coupon's date and the label. The value reaches the database on save.
	 */
	final void clearSourceDate() {
		coupon.setSourceDate(null);
		sourceDateButton.setText(R.string.coupon_detail_source_date_hint);
	}
	
	/**
	 * Empty or non-numeric text counts as 0. Example: "5" becomes 4, while "0" or "" stays at 0
	 * after the floor.
	 */
	final void decrementQuantity() {
		hideSoftKeyboard();
		
		String input = quantityInput.getText().toString();
		int value = 0;
		try {
			value = Integer.valueOf(input);
		} catch (NumberFormatException ex) {
			// Do nothing
		}
		
		value = (--value >= 0) ? value : 0;
		
		quantityInput.setText(String.valueOf(value));
	}
	
	/**
	 * Example: "" becomes 1, and "9999999" would become 10000000, so it is capped back to 9999999.
	 */
	final void incrementQuantity() {
		hideSoftKeyboard();
		
		String input = quantityInput.getText().toString();
		int value = 0;
		try {
			value = Integer.valueOf(input);
		} catch (NumberFormatException ex) {
			// Do nothing
		}
		
		value = (++value <= 9999999) ? value : 9999999;
		
		quantityInput.setText(String.valueOf(value));
	}
	
	/**
	 * The same floor-at-zero rule, applied to the used-quantity field.
	 */
	final void decrementQuantityUsed() {
		hideSoftKeyboard();
		
		String input = quantityUsedInput.getText().toString();
		int value = 0;
		try {
			value = Integer.valueOf(input);
		} catch (NumberFormatException ex) {
			// Do nothing
		}
		
		value = (--value >= 0) ? value : 0;
		
		quantityUsedInput.setText(String.valueOf(value));
	}
	
	/**
	 * The same 9999999 ceiling as incrementQuantity, applied to the used-quantity field.
	 */
	final void incrementQuantityUsed() {
		hideSoftKeyboard();
		
		String input = quantityUsedInput.getText().toString();
		int value = 0;
		try {
			value = Integer.valueOf(input);
		} catch (NumberFormatException ex) {
			// Do nothing
		}
		
		value = (++value <= 9999999) ? value : 9999999;
		
		quantityUsedInput.setText(String.valueOf(value));
	}
	
	/**
	 * Only the names are cleared. On save, the edit branch sees that the name differs from the
	 * stored one and deletes the old files.
	 */
	final void clearImage() {
		coupon.setImageOriginal(null);
		coupon.setImageSmall(null);
		
		updateImageViews();
	}
	
	void startCameraCapture() {
		launchCamera();
    }
	
	/**
	 * The camera is told to write tmp.jpg in the pictures directory, the fixed name that
	 * onActivityResult and commitImageFiles expect. Without mounted storage only a toast appears.
	 */
	final void launchCamera() {
		if (CouponAppManager.isStorageMounted()) {
	    	File picturesDir = CouponAppManager.getInstance().getPicturesDir();
	    	String originalPath = picturesDir.getAbsolutePath() + "/tmp.jpg";
	    	
	    	Intent intent = new Intent(getActivity(), SKSCameraActivity.class);
	    	intent.putExtra(SKSCameraActivity.EXTRA_SAVE_PATH, originalPath);
	    	intent.putExtra(SKSCameraActivity.EXTRA_TOAST_MESSAGE, getActivity().getString(R.string.take_coupon_image_picture));
	    	intent.putExtra(SKSCameraActivity.EXTRA_SHOW_OVERLAY, true);
	    	intent.putExtra(SKSCameraActivity.EXTRA_DESIRED_WIDTH, 1024);
	    	intent.putExtra(SKSCameraActivity.EXTRA_DESIRED_HEIGHT, 1024);
	    	
	    	startActivityForResult(intent, 1001);
		}
		else {
			Toast.makeText(getActivity(), R.string.no_sd_card_available, Toast.LENGTH_SHORT).show();
		}
    }
	
	/**
	 * The name is trimmed first, and "Other" is refused in any case. An existing name that matches
	 * while ignoring case is reused with its stored spelling. Example: "food" selects the existing
	 * "Food". An unmatched name is stored, the categories are reloaded, and the spinner is rebuilt
	 * and pointed at it.
	 */
	final void selectCategory(String category) {
		if (!CommonUtils.isEmptyString(category)) {
			category = category.trim();
			
			if (category.equalsIgnoreCase("Other")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getActivity().getString(R.string.invalid_category_name));
				builder.setMessage(getActivity().getString(R.string.category_name_reserved));
				builder.setNeutralButton(R.string.ok, new DialogCancelListener(this));
				dialog = builder.create();
				dialog.show();
			}
			else {
				ArrayList cats = CouponAppManager.getInstance().getCategories();
				
				boolean found = false;
				for (int i = 0; i < cats.size(); ++i) {
					CategoryBO cat = (CategoryBO) cats.get(i);
					String name = cat.getCategoryName();
					
					if (category.equalsIgnoreCase(name)) {
						// Found existing category
						found = true;
						coupon.setCategoryId(cat.getCategoryId());
						
						int selection = categoryNames.indexOf(name);
						selection = (selection >= 0) ? selection : 0;
						categorySpinner.setSelection(selection);
						
						break;
					}
				}
				
				if (!found) {
					// Need to create a new category
					CategoryBO cat = new CategoryBO();
					cat.setCategoryName(category);
					// The category is saved first so it gets an id. Categories are then reloaded
					// so the rebuilt spinner includes it.
					DatabaseHelper.getInstance(null).saveCategory(cat);
					
					CouponAppManager.getInstance().reloadCategories();
					
					coupon.setCategoryId(cat.getCategoryId());
					setupCategorySpinner();
					
					int selection = categoryNames.indexOf(category);
					selection = (selection >= 0) ? selection : 0;
					categorySpinner.setSelection(selection);
				}
			}
		}
	}
	
	/**
	 * Follows the same rules as selectCategory, applied to sources and the source spinner.
	 */
	final void selectSource(String source) {
		if (!CommonUtils.isEmptyString(source)) {
			source = source.trim();
			
			if (source.equalsIgnoreCase("Other")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getActivity().getString(R.string.invalid_source_name));
				builder.setMessage(getActivity().getString(R.string.source_name_reserved));
				builder.setNeutralButton(R.string.ok, new DialogCancelListener(this));
				dialog = builder.create();
				dialog.show();
			}
			else {
				ArrayList sources = CouponAppManager.getInstance().getSources();
				
				boolean found = false;
				for (int i = 0; i < sources.size(); ++i) {
					CouponSource couponSource = (CouponSource) sources.get(i);
					String name = couponSource.getSourceName();
					
					if (source.equalsIgnoreCase(name)) {
						// Found existing source
						found = true;
						coupon.setSourceId(couponSource.getSourceId());
						
						int selection = sourceNames.indexOf(name);
						selection = (selection >= 0) ? selection : 0;
						sourceSpinner.setSelection(selection);
						
						break;
					}
				}
				
				if (!found) {
					// Need to create a new source
					CouponSource couponSource = new CouponSource();
					couponSource.setSourceName(source);
					// The source is saved first so it gets an id. Sources are then reloaded
					// before the spinner is rebuilt.
					DatabaseHelper.getInstance(null).saveSource(couponSource);
					
					CouponAppManager.getInstance().reloadSources();
					
					coupon.setSourceId(couponSource.getSourceId());
					setupSourceSpinner();
					
					int selection = sourceNames.indexOf(source);
					selection = (selection >= 0) ? selection : 0;
					sourceSpinner.setSelection(selection);
				}
			}
		}
	}
	
	/**
	 * Builds a one-button alert and keeps it in the dialog field, so onPause can dismiss it.
	 */
	private void showErrorDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.ok, new DialogCancelListener(this));
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * The setters below are meant to be called before the fragment is shown. After recreation, the
	 * values from the bundle replace them.
	 */
	public CouponListQueryParameter getQueryParameter() {
		return queryParameter;
	}

	public void setQueryParameter(CouponListQueryParameter queryParameter) {
		this.queryParameter = queryParameter;
	}
	
	public CouponBO getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponBO coupon) {
		this.coupon = coupon;
	}

	public String getOldCouponId() {
		return oldCouponId;
	}

	public void setOldCouponId(String oldCouponId) {
		this.oldCouponId = oldCouponId;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	
	public int getComeFrom() {
		return comeFrom;
	}
	
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
	
	public String getDatabarCode() {
		return databarCode;
	}

	public void setDatabarCode(String databarCode) {
		this.databarCode = databarCode;
	}

	public String getUpcCode() {
		return upcCode;
	}

	public void setUpcCode(String upcCode) {
		this.upcCode = upcCode;
	}

	public String getOtherCode() {
		return otherCode;
	}

	public void setOtherCode(String otherCode) {
		this.otherCode = otherCode;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isPendingLookup() {
		return pendingLookup;
	}

	public void setPendingLookup(boolean pendingLookup) {
		this.pendingLookup = pendingLookup;
	}

	public String getScannedCode() {
		return scannedCode;
	}

	public void setScannedCode(String scannedCode) {
		this.scannedCode = scannedCode;
	}
}
