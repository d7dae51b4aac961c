package com.dorrirel.android.app.couponkeeper.billing.error;

/**
 * Result of a billing operation: a response code (0 is success) and a message.
 */
public final class ErrorInfo {
	
	/**
	 * The negative codes -1002 to -1006 come from BillingHelper; other codes pass through from the
	 * store service.
	 */
	int response;
	String message;
	
	public ErrorInfo(int response, String message) {
		this.response = response;
		this.message = message;
	}
	
	public final int getResponse() {
		return response;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final boolean isSuccess() {
		return response == 0;
	}
	
	public final boolean isFailure() {
		return !isSuccess();
	}
}
