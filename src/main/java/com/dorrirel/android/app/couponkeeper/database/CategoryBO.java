/*
 * Maps rows of the category table to CategoryBO objects and back. Static getters build on first
 * call, then cache, the CREATE TABLE statement, twenty seed INSERT statements and the "category_id
 * = ? " selection, while each instance holds one row. listFromCursor and fromFirstRow both hand
 * each row to fromCursorRow, which reads columns by position, so the cursor must have its columns
 * in COLUMNS order. toContentValues goes the other way and leaves out the id.
 */
package com.dorrirel.android.app.couponkeeper.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public final class CategoryBO{
	
	public final static String TABLE_NAME = "category";
	// -- columns --
	public final static String CATEGORY_ID = "category_id";
	public final static String CATEGORY_NAME = "category_name";
	public final static String CATEGORY_COLOR = "category_color";
	// --- column index---
	public final static int CATEGORY_ID_INDEX = 0;
	public final static int CATEGORY_NAME_INDEX = 1;
	public final static int CATEGORY_COLOR_INDEX = 2;
	
	/**
	 * This order matches the *_INDEX constants (id 0, name 1, color 2) and the CREATE TABLE column
	 * order. A query using this projection, or selecting all columns, therefore gives a cursor
	 * that fromCursorRow reads correctly. Changing one of the three orders means changing all of
	 * them.
	 */
	public static final String[] COLUMNS = new String[]{CATEGORY_ID,CATEGORY_NAME,CATEGORY_COLOR};

	/**
	 * Caches for the static getters, null until the first call builds them; later calls return the
	 * same object.
	 */
	private static String createTableSql = null;
	private static ArrayList insertSqlList = null;
	private static String whereIdSql = null;
	
	/**
	 * The color column defaults to -1 whenever an insert leaves it out, as every seed statement
	 * does; the id comes from AUTOINCREMENT.
	 */
	public static String getCreateTableSql(){
		if(createTableSql==null){
			createTableSql = new StringBuffer(100)
			.append( "CREATE TABLE IF NOT EXISTS ").append( TABLE_NAME ).append( " ( ")
			.append( CATEGORY_ID ).append( " INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append( CATEGORY_NAME ).append( " TEXT, ")
			.append( CATEGORY_COLOR ).append( " INTEGER DEFAULT -1 ")
			.append( "); ").toString();
		}
		return createTableSql;
	}
	
	

	/**
	 * Each statement sets only the name, so a seeded row gets the next id and color -1. No id is
	 * given and no column but the key is unique, so OR REPLACE never finds a conflict, and running
	 * the list twice stores each name twice. The cached list itself is returned, so a caller that
	 * changes it changes what later callers get.
	 */
	public static ArrayList getInsertSqlList(){
		if( insertSqlList == null){
			insertSqlList = new ArrayList(20);
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Automotive' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Baby & Kids' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Books, Movies & Music' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Cleaning & Laundry' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Clothing & Accessories' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Computers' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Electronics' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Finance' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Flowers & Gifts' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Food & Drink' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Gaming & Toys' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Grocery' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Health & Beauty' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Home & Garden' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Office & Supplies' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Paper & Plastic' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Pets' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Pharmacy' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Sports & Outdoors' ); ");
			insertSqlList.add("INSERT OR REPLACE INTO " + TABLE_NAME + " ( " + CATEGORY_NAME + " ) VALUES ( 'Travel & Entertainment' ); ");
		}
		return insertSqlList;
	}


	
	/**
	 * Has one ? placeholder, so callers pass the id as the only selection argument.
	 */
	public static String getWhereIdClause(){
		if( whereIdSql == null ){
			whereIdSql = new StringBuffer(30)
			.append( CATEGORY_ID ).append( " = ? ").toString();
		}
		return whereIdSql ;
	}
	
	// --- private fields ---
	
	private String categoryId;
	private String categoryName;
	/**
	 * Holds the integer color column, which is -1 for rows inserted without a color.
	 */
	private int categoryColor;

	// --- public methods---

	public CategoryBO() {
	}

	public final String getCategoryId() {
		return categoryId;
	}

	public final void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public final String getCategoryName() {
		return categoryName;
	}

	public final void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public final int getCategoryColor() {
		return categoryColor;
	}

	public final void setCategoryColor(int categoryColor) {
		this.categoryColor = categoryColor;
	}

	@Override
	public final String toString() {
		// Puts one labelled field per line, separated by the system line separator.
		String newLine = System.getProperty("line.separator");
		return new StringBuilder().append( getClass().getName() )
		.append( " Object {").append( newLine )
		.append( "CategoryId:    ").append( this.categoryId).append( newLine )		
		.append( "CategoryName:  ").append( this.categoryName  ).append( newLine )
		.append( "CategoryColor: ").append( this.categoryColor).append( newLine )
		.append( "}")
		.toString();
	}
	
	// ========================================================
	// DataBase setDate methods
	// ========================================================
	

	public final ContentValues toContentValues(){
		// Only name and color are put. An insert therefore gets its id from AUTOINCREMENT, and an
		// update with getWhereIdClause changes just these two columns.
		ContentValues values = new ContentValues();
		values.put( CATEGORY_NAME,  getCategoryName() );
		values.put( CATEGORY_COLOR, getCategoryColor() );
		return values;
	}
	
	
	
	// ========================================================
	// DataBase getDate methods
	// ========================================================
	
	/**
	 * Factory method to create a list of CategoryBO objects from
	 * a Cursor selection (all fields)
	 * 
	 * @param cursor	The Cursor for selection
	 * @return			The list of CategoryBO objects 
	 * 					with property(field) data from selection found
	 */
	public final static ArrayList listFromCursor( Cursor cursor ){
		// moveToNext starts after the current position, so a fresh cursor (position -1) yields
		// every row, but one already moved yields only the rows after it. An empty cursor gives an
		// empty list, never null.
		ArrayList list = new ArrayList();
		if(cursor.getCount() > 0)
		{
			while(cursor.moveToNext())
			{
				list.add( fromCursorRow( cursor) );
			}
		}
		return list;
	}

	/**
	 * Factory method to create CategoryBO object from the top row
	 * of a Cursor selection (all fields)
	 * 
	 * @param cursor	The Cursor for selection
	 * @return			New CategoryBO object with property(field) data 
	 * 					from the top row found
	 */
	public final static CategoryBO fromFirstRow( Cursor cursor ){
		// Returns null when the cursor is empty; otherwise moveToFirst rewinds from any position
		// and only that first row is mapped.
		CategoryBO bo = null;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst())
			{
				bo = fromCursorRow( cursor);
			}
		}
		return bo;
	}
	
	/**
	 * Factory method to create CategoryBO object from the current row
	 * of a Cursor selection (all fields)
	 * 
	 * @param cursor	The Cursor for selection
	 * @return			New CategoryBO object with property(field) data 
	 *					from Row pointed by Cursor
	 */
	private final static CategoryBO fromCursorRow( Cursor cursor){
		// Reads the current row without moving the cursor; the id is read as a String even though
		// the column is INTEGER.
		CategoryBO category = new CategoryBO();
		category.setCategoryId(cursor.getString( CATEGORY_ID_INDEX ));
		category.setCategoryName(cursor.getString( CATEGORY_NAME_INDEX ));
		category.setCategoryColor(cursor.getInt( CATEGORY_COLOR_INDEX ));
		return category;
	}

}
