package com.dorrirel.android.app.couponkeeper.billing.error;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.android.vending.billing.StoreBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * Talks to the store's billing service for BillingManager: setup, the items owned (each one checked with
 * Security.verifyPurchase) and the purchase flow, whose answer comes back through the activity's onActivityResult.
 */
public final class BillingHelper {
	
	private static final String ITEM_TYPE_INAPP = "inapp";
	
	private String packageName;
	private String deviceId;
	/**
	 * Package-private so InventoryQueryTask can clear it. It is set by an inventory query or a
	 * purchase flow, and cleared by the result or by dispose.
	 */
	boolean asyncInProgress = false;
	
	public BillingHelper(Context context) {
		packageName = context.getPackageName();
		// ANDROID_ID is passed to Security.verifyPurchase with every purchase.
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public final void startSetup(OnSetupFinishedListener listener) {
		// 0 means supported. The listener is called before startSetup returns.
		int response = StoreBillingService.isBillingSupported(packageName);
		listener.onSetupFinished(new ErrorInfo(response, response == 0 ? "Setup successful." : "Billing not supported."));
	}
	
	public final boolean isAsyncInProgress() {
		return asyncInProgress;
	}
	
	public final void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, InventoryListener listener) {
		asyncInProgress = true;
		new InventoryQueryTask(this, querySkuDetails, moreSkus, listener).execute();
	}
	
	/**
	 * Blocking call, run on a background thread by InventoryQueryTask. Each owned entry is
	 * purchase data then signature, and one failed verification aborts the whole query.
	 */
	public final Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws ServerException {
		Inventory inventory = new Inventory();
		for (String[] owned : StoreBillingService.getPurchases(packageName)) {
			inventory.addPurchase(readPurchase(false, owned[0], owned[1]));
		}
		
		if (querySkuDetails && moreSkus != null) {
			for (String details : StoreBillingService.getSkuDetails(packageName, moreSkus)) {
				try {
					inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, details));
				} catch (JSONException ex) {
					throw new ServerException(-1002, "Failed to parse product details.", ex);
				}
			}
		}
		return inventory;
	}
	
	public final void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String developerPayload) {
		try {
			activity.startActivityForResult(StoreBillingService.getBuyIntent(activity, sku, developerPayload), requestCode);
			// The flag is set only after the buy intent starts. If no activity handles it, the
			// listener is told and the flag stays unchanged.
			asyncInProgress = true;
		} catch (ActivityNotFoundException ex) {
			listener.onPurchaseFinished(new ErrorInfo(-1004, "Failed to start the purchase."), null);
		}
	}
	
	/**
	 * Reads the store's answer to the purchase flow; resultCode is the activity result code.
	 */
	public final PurchasePair handleActivityResult(int resultCode, Intent data) {
		asyncInProgress = false;
		if (resultCode == Activity.RESULT_CANCELED) {
			return new PurchasePair(new ErrorInfo(-1005, "User canceled."), null);
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			return new PurchasePair(new ErrorInfo(-1006, "Unknown purchase response."), null);
		}
		
		// A missing response code counts as 0, so only the purchase data decides success.
		int response = data.getIntExtra(StoreBillingService.RESPONSE_CODE, 0);
		String purchaseData = data.getStringExtra(StoreBillingService.PURCHASE_DATA);
		if (response != 0 || purchaseData == null) {
			// -1002 is used when the store reports success but sends no purchase data.
			return new PurchasePair(new ErrorInfo(response != 0 ? response : -1002, "Problem purchasing item."), null);
		}
		try {
			Purchase purchase = readPurchase(true, purchaseData, data.getStringExtra(StoreBillingService.DATA_SIGNATURE));
			return new PurchasePair(new ErrorInfo(0, "Success."), purchase);
		} catch (ServerException ex) {
			return new PurchasePair(ex.getError(), null);
		}
	}
	
	/**
	 * Reads a purchase and has it verified: purchaseFlag for a new purchase, else the periodic check.
	 */
	private Purchase readPurchase(boolean purchaseFlag, String purchaseData, String signature) throws ServerException {
		Purchase purchase;
		try {
			purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
		} catch (JSONException ex) {
			throw new ServerException(-1002, "Failed to parse purchase data.", ex);
		}
		
		int verified = Security.verifyPurchase(purchaseFlag, purchase.getSku(), purchaseData, signature, deviceId);
		if (verified != 0) {
			throw new ServerException(verified, "Purchase verification failed.");
		}
		return purchase;
	}
	
	/**
	 * Nothing stays bound to the store's billing service between calls; a purchase flow still open is dropped.
	 */
	public final void dispose() {
		asyncInProgress = false;
	}
}
