package com.dorrirel.android.app.couponkeeper.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Container class for coupon history records.
 */
public final class CouponHistory {

	private String historyId;
	private int couponNumber;
	private int couponSaving;
	private String startTime;
	private String endTime;

	
	// Keys for database table columns
	public static final String TABLE_NAME = "history";
	public static final String COLUMN_HISTORY_ID = "history_id";
	public static final String COLUMN_COUPON_NUMBER = "coupon_number";
	public static final String COLUMN_COUPON_SAVING = "coupon_saving";
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	
	// Indices of columns in COLUMNS array
	public static final int INDEX_HISTORY_ID = 0;
	public static final int INDEX_COUPON_NUMBER = 1;
	public static final int INDEX_COUPON_SAVING = 2;
	public static final int INDEX_START_TIME = 3;
	public static final int INDEX_END_TIME = 4;
	
	/**
	 * Order must match the INDEX_ constants, since fromCursor reads columns by position; a query
	 * must pass this array as its projection or the indices point at the wrong columns.
	 */
	public static final String[] COLUMNS = {
		COLUMN_HISTORY_ID,
		COLUMN_COUPON_NUMBER,
		COLUMN_COUPON_SAVING,
		COLUMN_START_TIME,
		COLUMN_END_TIME
	};

	// Create table SQL statement
	private static String createTableSql = null;

	// Insert row SQL statement - init with "0" values except for
	//   start date which is set to current timestamp
	private static String insertSql = null;
	
	// Where clause for identifying a unique record by history id
	private static String whereIdSql = null;

/*
 * Constructor
 */
	
	public CouponHistory() {
	}

/*
 * Static methods
 */

	
/**
	 * Method for getting the SQL statement that creates the 
	 *   CouponHistory table
	 * @return String containing the SQL statement
	 */
	public static String createTableStatement() {
		// Built once and cached in a static field; the check is not synchronized, so two threads
		// may both build it, which yields equal strings and does no harm.
		if (createTableSql == null) {
			StringBuffer sb = new StringBuffer(100);
			sb.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME)
				.append(" ( ")
				.append(COLUMN_HISTORY_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(COLUMN_COUPON_NUMBER)
				.append(" INTEGER, ")
				.append(COLUMN_COUPON_SAVING)
				.append(" INTEGER, ")
				.append(COLUMN_START_TIME)
				.append(" TEXT, ")
				.append(COLUMN_END_TIME)
				.append(" TEXT ")
				.append("); ");
			createTableSql = sb.toString();
		}
		return createTableSql;
	}

	/**
	 * Method for getting the SQL statement that inserts a starting
	 *   CouponHistory record.
	 * The record is initialized with current timestamp for start
	 *   date time.
	 * @return String containing the SQL statement
	 */
	public static String insertStatement() {
		// The statement fills only the count, saving and start columns, so a new row starts with
		// zero coupons, zero saving, a local-time start and a NULL end time; the id comes from
		// AUTOINCREMENT.
		if (insertSql == null) {
			StringBuffer sb = new StringBuffer(50);
			sb.append("INSERT OR REPLACE INTO ")
				.append(TABLE_NAME)
				.append(" ( ")
				.append(COLUMN_COUPON_NUMBER)
				.append(", ")
				.append(COLUMN_COUPON_SAVING)
				.append(", ")
				.append(COLUMN_START_TIME)
				.append(" ) ")
				.append("VALUES ( 0, 0, DATETIME('now','localtime') ); ");
			insertSql = sb.toString();
		}
		return insertSql;
	}

/*
 *  Getters and Setters
 */
	
	/**
	 * @return the historyId
	 */
	public final String getHistoryId() {
		return historyId;
	}

	/**
	 * @param historyId the historyId to set
	 */
	public final void setHistoryId(String historyId) {
		this.historyId = historyId;
	}
	
	/**
	 * @return the couponNumber
	 */
	public final int getCouponNumber() {
		return couponNumber;
	}

	/**
	 * @param couponNumber the couponNumber to set
	 */
	public final void setCouponNumber(int couponNumber) {
		this.couponNumber = couponNumber;
	}

	/**
	 * @return the couponSaving
	 */
	public final int getCouponSaving() {
		return couponSaving;
	}

	/**
	 * @param couponSaving the couponSaving to set
	 */
	public final void setCouponSaving(int couponSaving) {
		this.couponSaving = couponSaving;
	}
	
	/**
	 * @return the startTime
	 */
	public final String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public final String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
/*
 * Methods
 */
	
	@Override
	/**
	 * Method for stringifying the instance
	 */
	public final String toString() {
		// Uses the platform line separator, so the text differs between systems and is meant for
		// logging rather than parsing.
		String br = System.getProperty("line.separator");
		String header = new StringBuilder(getClass().getName())
			.append(" Object {")
			.append(br)
			.toString();
		return header
			+ "History Id:    " + this.historyId + br
			+ "Coupon Number: " + this.couponNumber + br
			+ "Coupon Saving: " + this.couponSaving + br
			+ "Start Date:    " + this.startTime + br
			+ "End Date:      " + this.endTime + br
			+ "}";
	}

	/**
	 * Method for converting the CouponHistory instance to a 
	 *   ContentValues instance.
	 * All fields are included except for historyId which is used 
	 *   as primary key.
	 * If an end date is not set - it is stored as NULL value.
	 * @return ContentValues instance
	 */
	public final ContentValues toContentValues() {
		// The history id is left out so an insert lets SQLite assign it and an update never
		// rewrites the key; a null end time is stored as NULL.
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_COUPON_NUMBER, this.getCouponNumber());
		cv.put(COLUMN_COUPON_SAVING, this.getCouponSaving());
		cv.put(COLUMN_START_TIME, this.getStartTime());
		cv.put(COLUMN_END_TIME, this.getEndTime());
		return cv;
	}
	
	/**
	 * Method for creating a list of CouponHistory objects from 
	 *   an SQLite cursor.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return ArrayList of CouponHistory objects
	 */
	public static ArrayList listFromCursor(Cursor c) {
		ArrayList result = new ArrayList();
		// With a zero count the loop is skipped; otherwise moveToNext starts from the cursor's
		// current position, so a cursor already moved forward yields only the rows after it.
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				result.add(fromCursor(c));
			}
		}
		return result;
	}

	/**
	 * Method for creating a CouponHistory object from the 
	 *   first row in an SQLite cursor.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return CouponHistory object, or null if cursor is empty
	 */
	public static CouponHistory firstFromCursor(Cursor c) {
		// Returns null both for an empty cursor and when moveToFirst fails, so callers must check
		// for null.
		if (c.getCount() > 0 && c.moveToFirst()) {
			return fromCursor(c);
		} else {
			return null;
		}
	}

	/**
	 * Method for creating a CouponHistory object from an SQLite
	 *   cursor. This method assumes that the cursor is pointing 
	 *   at an existing row.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return CouponHistory object
	 */
	private static CouponHistory fromCursor(Cursor c) {
		CouponHistory history = new CouponHistory();
		// The integer primary key is read back as a string; getInt on a NULL count or saving
		// returns 0.
		history.historyId = c.getString(INDEX_HISTORY_ID);
		history.couponNumber = c.getInt(INDEX_COUPON_NUMBER);
		history.couponSaving = c.getInt(INDEX_COUPON_SAVING);
		history.startTime = c.getString(INDEX_START_TIME);
		history.endTime = c.getString(INDEX_END_TIME);
		return history;
	}
	
	/**
	 * Method for getting the where clause used for updating or 
	 *   deleting
	 * @return String containing the where clause
	 */
	public static String whereIdClause() {
		// Yields "history_id = ? ", to be used with a single selection argument holding the id.
		if (whereIdSql == null) {
			whereIdSql = new StringBuffer( COLUMN_HISTORY_ID )
				.append(" = ? ").toString();
		}
		return whereIdSql;		
	}

}
