package com.dorrirel.android.app.couponkeeper.billing.error;

import android.util.Base64;

/**
 * Base64 decoding for Security; bad input is reported as a LicenseException.
 */
final class Base64Utils {
	
	/**
	 * Padding or character errors reported by Base64 are rethrown as LicenseException with the
	 * same message.
	 */
	static byte[] decode(String text) throws LicenseException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new LicenseException(e.getMessage());
		}
	}
}
