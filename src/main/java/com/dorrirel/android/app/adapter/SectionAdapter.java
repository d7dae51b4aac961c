/*
 * Flattens titled sections into one row sequence for a list view, each section giving a header row
 * followed by its item rows. addSection fills two parallel lists, and getPosition maps an absolute
 * row back to a section and item index that the enabled state, view type and item lookups rely on.
 */
package com.dorrirel.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter for headered / sectioned lists. Subclasses must implement:
 * 	#getView(int, View, ViewGroup)
 */
public class SectionAdapter extends BaseAdapter{

	private final static String		TAG = "APP" + SectionAdapter.class.getName();

	public static		int				TYPE_HEADER = 0;
	public static		int				TYPE_ITEM = 1;

	private				ArrayList		headers = new ArrayList();
	private				ArrayList		sections = new ArrayList();
	private final		Context			context;

	public SectionAdapter(Context context){

		this.context = context;
	}

	/**
	 * Header and items are added together, so index i in both lists names one section; null or
	 * empty item lists are dropped, so no section is empty.
	 */
	public void addSection(String header, ArrayList listItems){

		if(android.support.v4.a.CommonUtils.isEmptyString(header) || (listItems == null) || (listItems.size() == 0)){
			return;
		}

		headers.add(header);
		sections.add(listItems);
	}

	@Override
	public int getCount(){

		int count = 0;
		if(headers == null || sections == null) return count;

		// One row per header plus one per item: sections of 2 and 3 items give 2 + 5 = 7.
		count += headers.size();
		for(int i = 0; i < sections.size(); i++){
			count += ((ArrayList) sections.get(i)).size();
		}

		return count;
	}

	@Override
	public boolean areAllItemsEnabled(){
		return false;
	}

	@Override
	public boolean isEnabled(int position){
		return !isHeaderPosition(position);
	}

	@Override
	public Object getItem(int position){
		// Returns the position itself; getItemAt gives the row's data.
		return position;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public int getViewTypeCount(){
		return 2;
	}

	@Override
	public int getItemViewType(int position){

		return (isHeaderPosition(position)) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		return null;
	}

	/**
	 * Checks if the position corresponds to a header or not.
	 */
	protected boolean isHeaderPosition(int position){
		return getPosition(position).itemIndex == -1;
	}

	/**
	 * Finds section and item index based on absolute position.
	 * An item index of -1 marks a header.
	 */
	protected ListPosition getPosition(int position){

		ListPosition pos = new ListPosition();

		pos.sectionIndex = -1;
		pos.itemIndex = -1;

		int offset = 0;
		// offset is the header row of section i and its items follow it. With sizes 2 and 3, row 3
		// is the header of section 1 and row 4 its item 0; past the end both indices stay -1.
		for(int i = 0; i < sections.size(); i++){

			if(position < offset){
				pos = null;
				break;
			}	else if(position == offset) {

				pos.sectionIndex = i;
				pos.itemIndex = -1;
				break;
			}

			int size = ((ArrayList) sections.get(i)).size();
			if(position <= offset + size){
				pos.sectionIndex = i;
				pos.itemIndex = (position - offset -1);
				break;
			}	else {
				offset += size + 1;
			}
		}

		return pos;
	}

	protected String getHeader(int section){
		return (section < headers.size()) ? (String) headers.get(section) : null;
	}

	protected Object getItemAt(ListPosition position){

		int section = position.sectionIndex;
		int index = position.itemIndex;

		return (index == -1) ? null : ((ArrayList) sections.get(section)).get(index);
	}

	protected void clear(){

		headers.clear();
		sections.clear();
	}

	protected Context getContext(){
		return context;
	}
}
