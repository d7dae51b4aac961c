package com.dorrirel.android.app.couponkeeper.billing.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item bought in the store, read from the purchase data (JSON) that the store's billing service gives.
 */
public final class Purchase {

	String itemType;
	String sku;
	int purchaseState;
	String purchaseTime;
	String orderId;
	
	/**
	 * Missing fields give "" or 0 through optString and optInt; only malformed JSON throws.
	 * purchaseTime is kept as the raw string.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		this.itemType = itemType;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.sku = json.optString("productId");
		this.purchaseState = json.optInt("purchaseState");
		this.purchaseTime = json.optString("purchaseTime");
		this.orderId = json.optString("orderId");
	}
	
	public final String getItemType() {
		return itemType;
	}
	
	public final String getSku() {
		return sku;
	}
	
	public final int getPurchaseState() {
		return purchaseState;
	}
	
	public final String getPurchaseTime() {
		return purchaseTime;
	}
	
	public final String getPurchaseOrderId() {
		return orderId;
	}
}
