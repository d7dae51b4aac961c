package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store's in-app billing service (the store's own service is not available here). Nothing is paid
 * through it: it owns nothing, lists no product details, and its purchase screen (StorePurchaseActivity) answers
 * unpaid. Only a test may record an item as bought, with setOwned.
 */
public final class StoreBillingService {

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String ITEM_ID = "ITEM_ID";
	static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

	/** Response codes: success, and the error the purchase screen answers when nothing was paid. */
	public static final int RESULT_OK = 0;
	static final int RESULT_ERROR = 6;

	/** sku to {purchase data (JSON), signature} of each item bought. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	/** For tests only: records sku as bought at purchaseTime (ms) under orderId, with the store's signature. */
	public static synchronized void setOwned(String sku, long purchaseTime, String orderId, String signature) {
		owned.put(sku, new String[] { "{\"productId\":\"" + sku + "\",\"orderId\":\"" + orderId + "\",\"purchaseTime\":"
				+ purchaseTime + ",\"purchaseState\":0}", signature });
	}

	/** For tests only: forgets every item bought. */
	public static synchronized void clearOwned() {
		owned.clear();
	}

	public static int isBillingSupported(String packageName) {
		return RESULT_OK;
	}

	/** The items bought: {purchase data, signature} each. */
	public static synchronized List<String[]> getPurchases(String packageName) {
		return new ArrayList<String[]>(owned.values());
	}

	/** Product details (JSON) of those skus that the store lists: it lists none. */
	public static List<String> getSkuDetails(String packageName, List<String> skus) {
		return new ArrayList<String>();
	}

	/** The store's purchase screen for sku; its answer comes back to the caller's onActivityResult. */
	public static Intent getBuyIntent(Context context, String sku, String developerPayload) {
		return new Intent(context, StorePurchaseActivity.class).putExtra(ITEM_ID, sku)
				.putExtra(DEVELOPER_PAYLOAD, developerPayload);
	}

	/** The purchase screen's answer: the purchase when sku was bought, else an error (nothing was paid). */
	static synchronized Intent answerPurchase(String sku) {
		String[] purchase = owned.get(sku);
		if (purchase == null) {
			return new Intent().putExtra(RESPONSE_CODE, RESULT_ERROR);
		}
		return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PURCHASE_DATA, purchase[0])
				.putExtra(DATA_SIGNATURE, purchase[1]);
	}
}
