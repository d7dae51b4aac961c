package com.dorrirel.android.app.couponkeeper.billing.error;

/**
 * used for handling any exceptions during billing
 * 
 */
public final class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * constructor without specified message
	 */
	public LicenseException() {
		// Checked exception with a null message; callers must catch or declare it.
		super();
	}
	
	/**
	 * constructor with message
	 * 
	 * @param message the message
	 */
	public LicenseException(String message) {
		super(message);
	}
	
}
