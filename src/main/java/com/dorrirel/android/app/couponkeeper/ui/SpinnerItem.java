/*
 * Pairs an integer setting value with the label shown in a spinner; the notification screen lists
 * the labels and maps a selected label back to its value.
 */
package com.dorrirel.android.app.couponkeeper.ui;

public final class SpinnerItem 
{
	// Instance Fields
	int value;
	String label;

	/**
	 * Class constructor.
	 */
	public SpinnerItem(int newValue, String newLabel) 
	{
		value = newValue;
		label = newLabel;
	}

	public final int getValue()   					{ return value; };
	public final void setValue(int newValue)    	{ value = newValue; };       
	public final String getLabel()			    	{ return label; };
	public final void setLabel(String newLabel)		{ label = newLabel; };        
}
