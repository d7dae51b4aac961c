package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the store's purchase screen: it takes no payment, so it finishes at once with the store's answer for
 * the item asked for (see StoreBillingService): unpaid, unless a test has recorded the item as bought.
 */
public final class StorePurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, StoreBillingService.answerPurchase(getIntent().getStringExtra(StoreBillingService.ITEM_ID)));
		finish();
	}
}
