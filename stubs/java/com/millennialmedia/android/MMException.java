package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media ads SDK's error (not served): why an ad request failed.
 */
public class MMException extends Exception {

	private static final long serialVersionUID = 1L;

	public MMException(String message) {
		super(message);
	}
}
