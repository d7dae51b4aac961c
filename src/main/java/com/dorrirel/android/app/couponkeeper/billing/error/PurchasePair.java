/*
 * Mutable holder that pairs an ErrorInfo with a Purchase, so one value can carry both an outcome
 * and the purchase it concerns.
 */
package com.dorrirel.android.app.couponkeeper.billing.error;

public final class PurchasePair {
	
	ErrorInfo first;
	Purchase second;
	
	public PurchasePair(ErrorInfo first, Purchase second) {
		this.first = first;
		this.second = second;
	}
	public final ErrorInfo getFirst() {
		return first;
	}
	public final void setFirst(ErrorInfo first) {
		this.first = first;
	}
	public final Purchase getSecond() {
		return second;
	}
	public final void setSecond(Purchase second) {
		this.second = second;
	}

}
