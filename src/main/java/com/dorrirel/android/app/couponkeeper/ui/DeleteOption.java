/*
 * Pairs a day count with its display label for the auto-delete spinners;
 * AutoDeleteSettingsFragment matches selections by label and stores the value.
 */
package com.dorrirel.android.app.couponkeeper.ui;

public final class DeleteOption {

	int value;
	String label;

	
	public DeleteOption(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
