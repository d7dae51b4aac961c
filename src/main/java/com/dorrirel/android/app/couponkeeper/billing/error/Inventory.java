package com.dorrirel.android.app.couponkeeper.billing.error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the product listings and the user's owned purchases, each keyed by SKU. Only code in this
 * package can create or fill it.
 */
public final class Inventory {
	
	Inventory() {

	}
	
    /** In app items w/ product details */
	Map skuDetailsMap = new HashMap();
	
	/** In app items owned by user */
	Map purchaseMap = new HashMap();
	
	
	/**
	 * Returns the listing details for an in-app-billing product.
	 * 
	 * @param sku
	 *            The sku of the item
	 * @return The listing details for the requested product or null if there
	 *         were none
	 */
	public final SkuDetails getSkuDetails(String sku) {
		return (SkuDetails) skuDetailsMap.get(sku);
	}

	/**
	 * Returns purchase information for a given product, or null if there is no
	 * purchase.
	 * @param sku  The sku of the item
	 * @return  Returns purchase information for a given product, or null if there is no
	 * purchase.
	 */
	public final Purchase getPurchase(String sku) {
		return (Purchase) purchaseMap.get(sku);
	}
	
	/**
	 * Returns true if the user has a purchase for the given product.
	 * 
	 * @param sku
	 *            The sku of the item
	 * @return whether the user owns this item
	 */
	public final boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	/**
	 * Returns whether or not SKU details have been downloaded for a given
	 * product.
	 * 
	 * @param sku
	 *            The sku of the item
	 */
	public final boolean hasSkuDetails(String sku) {
		return skuDetailsMap.containsKey(sku);
	}
	
	
	/**
	 * Erase a purchase (locally) from the inventory, if it is there.
	 */
	public final void removePurchase(String sku) {
		// Does nothing if the SKU is absent.
		if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
	}

	/**
	 * Get all the purchased SKUs as a list
	 * @return Get all the purchased SKUs as a list
	 */
	final List getPurchasedSkus() {
		// Returns a copy, so later changes to the inventory don't affect it. Order follows the
		// HashMap and is unspecified.
		return new ArrayList(purchaseMap.keySet());
	}

	/**
	 * Returns the SKUs of the purchases of the given item type.  
	 * @param itemType the item type to match
	 * @return Returns the SKUs of the purchases of the given item type. 
	 */
	final List getSkuIdsByType(String itemType) {
		// Scans every owned purchase. Returns an empty list if no purchase matches the type.
		List result = new ArrayList();
		for (Iterator ite = purchaseMap.values().iterator(); ite.hasNext();) {
			Purchase p = (Purchase) ite.next();
			if (p.getItemType().equals(itemType)) {
				result.add(p.getSku());
			}
		}
		return result;
	}
	
	
	/**
	 * Returns a list of the in app items currently owned.  
	 * @return Returns a list of all purchases.  
	 */
	final List getAllPurchases() {
		// Returns a snapshot copy of the owned purchases.
		return new ArrayList(purchaseMap.values());
	}
	
	
	/** Add SKU to the inventory. */
	final void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getProductId(), d);
	}
	
	/** Add purchase to the inventory. */
	final void addPurchase(Purchase p) {
		// A purchase with an existing SKU overwrites the stored one.
		purchaseMap.put(p.getSku(), p);
	}
}
