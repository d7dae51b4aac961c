/*
 * Shows a stored coupon found for a scan and offers three actions: add one to its quantity, edit
 * it, or record the scan as a new coupon. The scan codes, the image path and the matched CouponBO
 * are set from outside through the setters. They are saved into the bundle on recreation and
 * restored in onActivityCreated before refreshViews fills the text views. Adding quantity saves
 * straight through DatabaseHelper and goes back to AddCouponFragment. Editing and adding new each
 * push a CouponDetailRequest carrying the state it needs. recordStatistics adds redeemed coupons
 * to the active history period that the statistics screens read.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.a.CommonUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FoundCouponFragment extends BaseFragment {
		
	private static final String TAG = "APP" + FoundCouponFragment.class.getName();

	/**
	 * Bundle keys for the scan state; onSaveInstanceState writes each value and onActivityCreated
	 * reads it back under the same key.
	 */
	public static String databarCodeKey = "COUPON_CODE_1";
	public static String upcCodeKey = "COUPON_CODE_2";
	public static String otherCodeKey = "COUPON_CODE_3";
	public static String imagePathKey = "COUPON_CODE_4";
	public static String scannedCodeKey = "COUPON_CODE_5";
	
	public static String couponDetailKey = "COUPON_DETAIL";

	TextView categoryText;
	TextView expiryText;
	TextView nameText;
	TextView detailText;
	TextView quantityText;
	
	/**
	 * The coupon on screen; addQuantity changes and saves it, and it is parceled across recreation
	 * under couponDetailKey.
	 */
	CouponBO coupon;
	
	String databarCode;
	String upcCode;
	String otherCode;
	String imagePath;
	String scannedCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.add_coupon_found, null);
		
		ImageView menuBtn = (ImageView)root.findViewById(R.id.foundCouponTitleMenuBtn);
		menuBtn.setOnClickListener(new FoundMenuClickListener(this));
		
		Button addQuantityBtn = (Button)root.findViewById(R.id.found_coupon_existing_qtty_button);
		addQuantityBtn.setOnClickListener(new AddQuantityClickListener(this));
		
		Button editBtn = (Button)root.findViewById(R.id.found_coupon_edit_existing_button);
		editBtn.setOnClickListener(new EditExistingClickListener(this));
		
		Button addNewBtn = (Button)root.findViewById(R.id.found_coupon_add_new_button);
		addNewBtn.setOnClickListener(new AddNewCouponClickListener(this));
		
		categoryText = (TextView) root.findViewById(R.id.found_coupon_category);
		expiryText = (TextView) root.findViewById(R.id.found_coupon_expiry);
		nameText = (TextView) root.findViewById(R.id.found_coupon_name);
		detailText = (TextView) root.findViewById(R.id.found_coupon_detail);
		quantityText = (TextView)root.findViewById(R.id.found_coupon_quantity);
				
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		
		// When a saved bundle exists, its values replace anything set through the setters before
		// recreation.
		if (savedInstanceState != null) {
			databarCode = savedInstanceState.getString(databarCodeKey);
			upcCode = savedInstanceState.getString(upcCodeKey);
			otherCode = savedInstanceState.getString(otherCodeKey);
			imagePath = savedInstanceState.getString(imagePathKey);
			scannedCode = savedInstanceState.getString(scannedCodeKey);
			
			coupon = savedInstanceState.getParcelable(couponDetailKey);			
		} else {
			// Without a bundle, the coupon passed to setCoupon is kept; an empty CouponBO is only
			// a fallback, so refreshViews always has an object to read.
			if (coupon == null) {
				coupon = new CouponBO();
			}
		}
		
		// Views are filled only after the coupon is settled, because refreshViews reads nearly
		// every field of it.
		refreshViews();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString(databarCodeKey, databarCode);
		savedInstanceState.putString(upcCodeKey, upcCode);
		savedInstanceState.putString(otherCodeKey, otherCode);
		savedInstanceState.putString(imagePathKey, imagePath);
		savedInstanceState.putString(scannedCodeKey, scannedCode);
		
		savedInstanceState.putParcelable(couponDetailKey, coupon);
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onBackKey() {
		replaceFragment(new AddCouponFragment());
		return true;
	}
	
	
  
  final void addQuantity() {
	  // Adjust Quantity & Save Edit Values
	  int qty = coupon.getQuantity();
	  // Bringing a fully used coupon back to a positive quantity clears its used flag and used
	  // date. For example, quantity 0 and used becomes quantity 1 and unused.
	  if (qty <= 0 && coupon.isUsedFlag()) {
		  coupon.setUsedFlag(false);
		  coupon.setUsedDate(null);
	  }
	  
	  coupon.setQuantity(qty + 1);
	  // The coupon is saved before the toast and the navigation, so the new quantity is stored
	  // even if the screen is left right away.
	  DatabaseHelper.getInstance(null).saveCoupon(coupon);
	  Toast.makeText(getActivity(), R.string.found_coupon_qtty_add_successful, Toast.LENGTH_SHORT).show();
	  
	  AddCouponFragment nextFragment = new AddCouponFragment();
	  // A non-empty scanned code makes the next add screen run its pending check.
	  if (!CommonUtils.isEmptyString(scannedCode)) {
		  nextFragment.setPendingCheck(true);
	  }
	  replaceFragment(nextFragment);
  }
  
  
  final void editExistingCoupon() {
	  	CouponDetailRequest detailFragment = new CouponDetailRequest();
	  	
	  	detailFragment.setCoupon(coupon);
		
		// TYPE_EDIT coming from the add screen (1) edits the existing coupon, reloaded by its
		// id when saved; addNewCoupon uses TYPE_NEW for a new one.
		detailFragment.setCouponType(CouponDetailRequest.TYPE_EDIT);
		detailFragment.setComeFrom(1); 
		detailFragment.setOldCouponId(coupon.getCouponId());
		detailFragment.setScannedCode(scannedCode);
		  
		pushFragment(detailFragment);
  }
  
  
  final void addNewCoupon() {
	  	// Add the scanned coupon as a new one, go to add page
	  	if (!CommonUtils.isEmptyString(imagePath)) {
	  		File dir = CouponAppManager.getInstance().getPicturesDir();
	  		// Writes a resized copy and a thumbnail of the scan image into the pictures directory
	  		// as tmp.jpg and tmpsmall.jpg, the same names the new coupon points to below.
	  		com.millennialmedia.a.a.ImageResizer.resizeWithThumbnail(imagePath, dir.getPath()+"/tmp.jpg", dir.getPath()+"/tmpsmall.jpg", 320, 1024, 224, 70);
	  	}
	  	
	  	
	  	CouponDetailRequest detailFragment = new CouponDetailRequest();
	  	
	  	// The new coupon's fields are built from the scanned codes, not copied from the matched
	  	// coupon.
	  	CouponBO detailCoupon = CouponUtils.createCouponFromScan(databarCode, upcCode, otherCode);
	  	// The new coupon points at the temporary images only when the scan-image setting is on;
	  	// otherwise the files are written but not referenced.
	  	if (!CommonUtils.isEmptyString(imagePath)) {
			if (CouponAppManager.getInstance().getSettings().isScanImage()) {
				detailCoupon.setImageOriginal("tmp.jpg");
				detailCoupon.setImageSmall("tmpsmall.jpg");
			}
		}
	  	
	  	detailFragment.setDatabarCode(databarCode);
		detailFragment.setUpcCode(upcCode);
		detailFragment.setOtherCode(otherCode);
		detailFragment.setImagePath(imagePath);
		detailFragment.setScannedCode(scannedCode);
		detailFragment.setCoupon(detailCoupon);
				
		detailFragment.setCouponType(CouponDetailRequest.TYPE_NEW);
		detailFragment.setComeFrom(1); 
		// Unlike the edit path, a new coupon carries every scan code and the image path and is
		// marked for a pending lookup.
		detailFragment.setPendingLookup(true);
	  
		pushFragment(detailFragment);
  }  
  
  private void redeemCoupon() {
	  if (!coupon.isUsedFlag()) {
		  int qty = coupon.getQuantity();
		  
		  if (qty > 1) {	
			  ArrayList<String> qtyList = new ArrayList<String> (qty);
			  for (int i = 0; i < qty; i++) {
				  qtyList.add(String.valueOf(i + 1));
			  }
			  
			  String[] qtyString = qtyList.toArray(new String[] {});
			  ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, qtyString);
			  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			  Spinner spinner = new Spinner(getActivity());
			  spinner.setPromptId(R.string.coupon_redeem_prompt);
			  spinner.setAdapter(adapter);
			  
			  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			  builder.setView(spinner);
			  builder.setTitle("You have "+qty+" Coupons");
			  builder.setMessage(getActivity().getString(R.string.how_many_redeem_message));
			  builder.setPositiveButton(R.string.redeem, new SpinnerConfirmListener(this, spinner));
			  builder.setNegativeButton(R.string.cancel, new SpinnerCancelListener(this));
			  
			  AlertDialog dlg = builder.create();
			  dlg.show();								
		  } else {
			  coupon.setUsedFlag(true);
			  coupon.setUsedDate(CouponUtils.formatDate(new Date()));
			  coupon.setQuantity(0);
			  coupon.setQuantityUsed(coupon.getQuantityUsed() + qty);
			  recordStatistics(qty, coupon.getCouponValue());
			  DatabaseHelper.getInstance(null).saveCoupon(coupon);
			  
			  refreshViews();
			  onRedeemed();
		  }
	  }
  }
  
  /**
   * Ends a redemption the same way addQuantity ends: a toast, then back to the add screen, with a
   * pending check when a code was scanned.
   */
  final void onRedeemed() {
	  Toast.makeText(getActivity(), R.string.found_coupon_redeem_successful, Toast.LENGTH_SHORT).show();
	  AddCouponFragment nextFragment = new AddCouponFragment();
	  if (!CommonUtils.isEmptyString(scannedCode)) {
		  nextFragment.setPendingCheck(true);
	  }
	  replaceFragment(nextFragment);
  }
  
  final void refreshViews() {
	  
	  // A category id with no name in the map, or with an empty name, is shown as Other.
	  String categoryTitle = (String) CouponAppManager.getInstance().getCategoryNameMap().get(coupon.getCategoryId());		
	  if (CommonUtils.isEmptyString(categoryTitle)) {
		  categoryTitle = "Other";
	  }		  
	  categoryText.setText(categoryTitle);
	  
	  String detailExpiryDate = coupon.getExpirationDate();
	  
	  expiryText.setTextColor(getResources().getColor(R.color.text_black));
	  // The default is black text with the formatted date; the checks below may replace the color,
	  // the text or both.
	  expiryText.setText("Expires: " + CouponUtils.toDisplayDate(detailExpiryDate));
	  
	  String todayDate = CouponUtils.formatDateOffset(0);
	  String tomorrowDate = CouponUtils.formatDateOffset(1);
	  String twoDayLaterDate = CouponUtils.formatDateOffset(2);
	  String threeDayLaterDate = CouponUtils.formatDateOffset(3);
	  
	  // Dates are compared as strings against today and the next three days. A date before today
	  // turns red and keeps its text. A match with today or one of the following days turns orange
	  // and shows a relative message. Later dates stay black, and an empty date skips every check.
	  if (!CommonUtils.isEmptyString(detailExpiryDate)) {
		  if (detailExpiryDate.compareTo(todayDate) < 0) {
			  expiryText.setTextColor(getResources().getColor(R.color.text_red));
		  } else if (detailExpiryDate.compareTo(todayDate) == 0) {
			  expiryText.setTextColor(getResources().getColor(R.color.text_orange));
			  expiryText.setText(R.string.expires_today);
		  } else if (detailExpiryDate.compareTo(tomorrowDate) == 0) {
			  expiryText.setTextColor(getResources().getColor(R.color.text_orange));
			  expiryText.setText(R.string.expires_1_day);
		  } else if (detailExpiryDate.compareTo(twoDayLaterDate) == 0) {
			  expiryText.setTextColor(getResources().getColor(R.color.text_orange));
			  expiryText.setText(R.string.expires_2_day);
		  } else if (detailExpiryDate.compareTo(threeDayLaterDate) == 0) {
			  expiryText.setTextColor(getResources().getColor(R.color.text_orange));
			  expiryText.setText(R.string.expires_2_day);
		  }
	  }
	  
	  nameText.setText(coupon.getCouponName());
	  detailText.setText(coupon.getCouponDetail());
	  
	  int qty = coupon.getQuantity();
	  int qtyUsed = coupon.getQuantityUsed();
	  // For example, quantity 2 with 3 used reads "Quantity: 2 available (3 used)".
	  quantityText.setText("Quantity: " + qty + " available (" + qtyUsed + " used)");
  }
  
  final void recordStatistics(int qtyUsedIncrement, int couponValue) {
		// Adds to the history period that is currently open. For example, 2 coupons worth 150 each
		// add 2 to the count and 300 to the saving.
		CouponHistory stats = DatabaseHelper.getInstance(null).getActiveHistory();
		if (stats != null) {
			stats.setCouponNumber(stats.getCouponNumber() + qtyUsedIncrement);
			stats.setCouponSaving(stats.getCouponSaving() + qtyUsedIncrement * couponValue);			
			DatabaseHelper.getInstance(null).saveHistory(stats);
		} else {
			stats = new CouponHistory();
			
			stats.setCouponNumber(stats.getCouponNumber() + qtyUsedIncrement);
			stats.setCouponSaving(stats.getCouponSaving() + qtyUsedIncrement * couponValue);
			DatabaseHelper.getInstance(null).saveHistory(stats);
		}
  }

	public CouponBO getCoupon() {
		return coupon;
	}
	
	/**
	 * The caller supplies the matched coupon here before the fragment is shown; a saved bundle
	 * replaces it on recreation.
	 */
	public void setCoupon(CouponBO coupon) {
		this.coupon = coupon;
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

	public String getScannedCode() {
		return scannedCode;
	}

	public void setScannedCode(String scannedCode) {
		this.scannedCode = scannedCode;
	}
  
}
