/*
 * Parses one product listing from a JSON string into its product id, type, price, title and
 * description, and keeps the raw JSON for toString. The caller supplies itemType, or it defaults
 * to inapp through the one-argument constructor.
 */
package com.dorrirel.android.app.couponkeeper.billing.error;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {

    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;
    
    public SkuDetails(String jsonSkuDetails) throws JSONException {
    	this("inapp", jsonSkuDetails);
    }
    
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
    	this.itemType = itemType;
    	this.json = jsonSkuDetails;
       // Missing keys do not throw because optString is used, so only malformed JSON makes the
       // constructor throw JSONException.
       JSONObject jsonObject = new JSONObject(json);
       this.productId = jsonObject.optString("productId");
       this.type = jsonObject.optString("type");
       this.price = jsonObject.optString("price");
       this.title = jsonObject.optString("title");
       this.description = jsonObject.optString("description");
    }
    
    /**
     * Inventory uses this value as the key when the details are added, so two listings with the
     * same id replace each other.
     */
    public final String getProductId() {
       return productId;
    }
    
    public final String getType() {
       return type;
    }
    
    public final String getPrice() {
       return price;
    }
    
    public final String getTitle() {
       return title;
    }
    
    public final String getDescription() {
       return description;
    }
    
	@Override
    public final String toString() {
       return "SkuDetails:" + json;
    }
}
