/*
 * Pairs a section index with an item index inside that section.
 */
package com.dorrirel.android.app.adapter;

public final class ListPosition{

	public int sectionIndex;
	public int itemIndex;

	protected ListPosition() {}
}
