package com.dorrirel.android.app.couponkeeper.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.billing.error.BillingHelper;
import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;
import com.dorrirel.android.app.couponkeeper.billing.error.Inventory;
import com.dorrirel.android.app.couponkeeper.billing.error.OnPurchaseFinishedListener;
import com.dorrirel.android.app.couponkeeper.billing.error.SkuDetails;
import com.dorrirel.android.app.couponkeeper.billing.error.Purchase;
import com.dorrirel.android.app.couponkeeper.billing.error.ServerException;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding purchase state for the one sku. It is set up once through init and reset by
 * dispose.
 */
public class BillingManager {
	private static final String ENCODED_HOST_PRIMARY = "111z538C6=?DD9543D?9zE9;";
	private static final String ENCODED_HOST_FALLBACK = "111z538C6=?DD9543D?9z:C4";
	private static final String ENCODED_UNUSED = "wovzwrpzxzut";
	private static final String ENCODED_PATH = "G88y15yG:D69?Dy_gfaC4XG/\\9GDz8@8";
    /**
     * 30 * 24 * 60 * 60 = 2,592,000 seconds, which fits an int before widening to long.
     */
    public static final long THIRTY_DAYS_IN_SECONDS = 30 * 24 * 60 * 60;
    public static final String ENCODED_SKU = "E9;z5=5zG:D69?DzE=CC8C6vz8692C65?9:";
    private static final int ERROR_2015 = 2015;
    private static final int ERROR_2016 = 2016;
    private static final int ERROR_2017 = 2017;
    private static final int ERROR_2018 = 2018;
    private static final int ERROR_2019 = 2019;
    private static final int RESULT_RANGE_START = 40000;
    private static final int RESULT_RANGE_END = 50000;
    private static final int REQUEST_TIMEOUT_MS = 5000;

	private static BillingManager instance;
	private static final String TAG = "SKS" + BillingManager.class.getName();

	static String sku = null;
	
	public static int STATE_FAILED = 1047;
    public static int STATE_PURCHASED = 3314;
    public static int STATE_PENDING = 1094;
    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 2;
    public static int STATUS_THREE = 3;
    public static int STATUS_ZERO = 0;
    
	OnBillingResultListener resultListener;
	protected BillingHelper iabHelper;
	protected BillingSettings settings;
	private Context context;
	private boolean initialized = false;
	/**
	 * Stays failed until an inventory or purchase result says otherwise.
	 */
	int state = STATE_FAILED;
	private String purchaseToken = "";
	String purchaseTime = "";
	String purchaseOrderId = "";
	/**
	 * Stays true unless billing setup reports failure.
	 */
	boolean premium = true;

    OnPurchaseFinishedListener purchaseFinishedListener;
    
	private BillingManager() {
		purchaseFinishedListener = new PurchaseFinishedListener(this);
	}
	
	/**
	 * Creates the instance on first call and returns that same one afterwards.
	 */
	public static BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}
	
	/**
	 * Runs once until dispose clears the flag. The sku must be set before the helper starts setup,
	 * because the setup listener queries inventory for that sku.
	 */
	public void init(Context context) {		
		if (!initialized) {
			this.initialized = true;
			
			this.context = context;
			
			settings = new BillingSettings();
			settings.init(context);
			
			initSku();
			
			initHelper();
		}
	}
	
	/**
	 * Errors while disposing the helper are ignored. With iabHelper null, isAsyncInProgress
	 * returns false and handleActivityResult does nothing.
	 */
	public void dispose() {
		if (iabHelper != null) {
			try {
				iabHelper.dispose();
			} catch (Exception ex) {
				;
			}
			
			iabHelper = null;
		}
		
		initialized = false;
	}
	
	protected void initSku() {
		sku = CouponUtils.encodeChars(ENCODED_SKU);
	}
	
	protected void initHelper() {
		iabHelper = new BillingHelper(context);
		iabHelper.startSetup(new BillingSetupListener(this));
	}
	
	public boolean isAsyncInProgress() {
		boolean res = false;
		if (iabHelper != null) {
			res = iabHelper.isAsyncInProgress();
		}
		
		return res;
	}
	
	protected void queryInventoryAsync() {		
		// Listing the sku lets the result carry its details, which handleInventory reads at the
		// end.
		List<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add(sku);
		
		iabHelper.queryInventoryAsync(true, additionalSkuList, new InventoryQueryListener(this));
	}
	
	/**
	 * Runs synchronously and does nothing before init or after dispose. On ServerException the
	 * inventory stays null and only the failure result reaches handleInventory, whose failure
	 * branch never touches inventory.
	 */
	public void queryInventory() {
		Inventory inventory = null;
		
		if (iabHelper != null) {
			ErrorInfo result = new ErrorInfo(0, "Inventory Query successful.");
			try {
				inventory = iabHelper.queryInventory(false, (List<String>)null);
			} catch (ServerException ex) {
				result = ex.getError();
			}
			
			handleInventory(result, inventory);
		}
	}
	
	protected void handleInventory(ErrorInfo result, Inventory inventory) {
		if (result.isFailure()) {
			int errorCode = result.getResponse();
			// Only failure codes from 40000 to 50000 inclusive mark the purchase failed; any other
			// failure leaves state and stored screen size as they were.
			if (errorCode >= RESULT_RANGE_START && errorCode <= RESULT_RANGE_END) {
				state = STATE_FAILED;
				
				CouponAppManager.getInstance().resetScreenSize();				
			}
		} else {
			if (!inventory.hasPurchase(sku)) {
				state = STATE_FAILED;
				
				CouponAppManager.getInstance().resetScreenSize();
			} else {
				Purchase purchase = inventory.getPurchase(sku);
				// Purchase state 0 means purchased, 1 or 2 pending, anything else failed. A null
				// purchase leaves state unchanged.
				if (purchase != null) {
				    if (purchase.getPurchaseState() == 0) {
					    state = STATE_PURCHASED;
					    
					    purchaseTime = purchase.getPurchaseTime();
					    purchaseOrderId = purchase.getPurchaseOrderId();				    
					    CouponAppManager.getInstance().saveScreenSize();
				    } else if (purchase.getPurchaseState() == 1 || purchase.getPurchaseState() == 2) {
					    state = STATE_PENDING;
					    
					    CouponAppManager.getInstance().resetScreenSize();
				    } else {
					    state = STATE_FAILED;
					    
					    CouponAppManager.getInstance().resetScreenSize();
				    }
				}				
			}
				
			if (inventory.hasSkuDetails(sku)) {
				SkuDetails details = inventory.getSkuDetails(sku);
				if (details != null) {
					// This price string is what getPurchaseToken returns.
					purchaseToken = details.getPrice();
				}
			}
		}
	}
	
	/**
	 * A null listener keeps the previously set one. The task takes the package name first and the
	 * sku second.
	 */
	public void purchase(Activity activity, int requestCode, OnBillingResultListener onBillingResultListener) {		
		if (onBillingResultListener != null) {
		    this.resultListener = onBillingResultListener;
		}

		ProductVerifyTask task = new ProductVerifyTask(this);
		task.setActivity(activity);
		task.setSku(sku);
		task.setRequestCode(requestCode);
		task.execute(activity.getPackageName(), sku);
	}
	
	public void handleActivityResult(int requestCode, Intent data) {
		if (iabHelper != null) {
		    PurchaseResultTask task = new PurchaseResultTask(this);
		    task.setRequestCode(requestCode);
		    task.setData(data);
		    task.execute();
		}
	}
	
	public int getPurchaseState() {
		return state;
	}
	
	public String getPurchaseToken() {
		return purchaseToken;
	}

	public BillingSettings getHelper() {
		return settings;
	}

	public boolean isPremium() {
		return premium;
	}
	
	public String getPurchaseTime() {
		return purchaseTime;
	}
	
	public String getPurchaseOrderId() {
		return purchaseOrderId;
	}
}
