package com.dorrirel.android.app.couponkeeper.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/*
 * A container for coupon source records.
 */
public final class CouponSource {
	private String sourceId;
	private String sourceName;
	
	// Keys for database table columns
	public static final String TABLE_NAME = "source";
	public static final String COLUMN_SOURCE_ID = "source_id";
	public static final String COLUMN_SOURCE_NAME = "source_name";

	// Indices of columns in COLUMNS array
	public static final int INDEX_SOURCE_ID = 0;
	public static final int INDEX_SOURCE_NAME = 1;
	
	
	/**
	 * Order must match INDEX_SOURCE_ID and INDEX_SOURCE_NAME, since fromCursor reads by position.
	 */
	public static final String[] COLUMNS = {
		COLUMN_SOURCE_ID,
		COLUMN_SOURCE_NAME
	};

	// Create table SQL statement
	private static String createTableSql = null;
	
	// Where clause for identifying a unique record by source id
	private static String whereIdSql = null;
	
	// Pre-populate table with a list of common coupon sources
	private static ArrayList seedStatements = null;
	
	/**
	 * Method for getting the SQL statement that creates the table
	 * @return String containing the SQL statement
	 */
	public static String createTableStatement() {
		// Built once and cached in a static field; the table holds only an AUTOINCREMENT id and a
		// name, with no unique constraint on the name.
		if (createTableSql == null) {
			StringBuffer sb = new StringBuffer(50);
			sb.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME)
				.append(" ( ")
				.append(COLUMN_SOURCE_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(COLUMN_SOURCE_NAME)
				.append(" TEXT ")
				.append("); ");
			createTableSql = sb.toString();
		}
		return createTableSql;		
	}

	/**
	 * Method for getting the SQL statement seed data
	 * @return ArrayList of String, each containing a SQL statement
	 */
	public static ArrayList getSeedStatements() {
		// The list is built once and the same shared, mutable list is returned on every call, so a
		// caller that changes it changes it for all later callers.
		if (seedStatements == null) {
			seedStatements = new ArrayList(12);
			// With no unique column besides the generated id, OR REPLACE never finds a clash here,
			// so running these statements again adds duplicate names instead of replacing rows.
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Blinkie/Tearpad' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Catalina' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Internet' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Magazine' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Mail' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Military' ); ");
			// The ampersand needs no escaping inside an SQL string literal; only a single quote in
			// a name would have to be doubled.
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'P&G' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Peelie/Package' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Red Plum' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Smart Source' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Store' ); ");
			seedStatements.add("INSERT OR REPLACE INTO source ( source_name ) VALUES ( 'Target' ); ");
		}
		return seedStatements;
	}
	
	/**
	 * @return the sourceId
	 */
	public final String getSourceId() {
		return sourceId;
	}

	/**
	 * @param sourceId the sourceId to set
	 */
	public final void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * @return the sourceName
	 */
	public final String getSourceName() {
		return sourceName;
	}

	/**
	 * @param sourceName the sourceName to set
	 */
	public final void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	
	/**
	 * The annotation sits above the Javadoc block but still applies to toString.
	 */
	@Override
	/**
	 * Method for stringifying the object
	 */
	public final String toString() {
		String br = System.getProperty("line.separator");
		String header = new StringBuilder(getClass().getName())
			.append(" Object {")
			.append(br)
			.toString();
		return header
			+ "SourceId:    " + this.sourceId + br
			+ "SourceName:  " + this.sourceName + br
			+ "}";
	}
	
	/**
	 * Method for converting instance to ContentValues
	 * @return ContentValues instance
	 */
	public final ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		// Only the name is written, so inserts get a new generated id and updates leave the id
		// untouched.
		cv.put(COLUMN_SOURCE_NAME, this.getSourceName());
		return cv;
	}

	/**
	 * Method for creating a list of CouponSource objects from an SQLite
	 *   cursor.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return ArrayList of CouponSource objects
	 */
	public static ArrayList listFromCursor(Cursor c) {
		// An empty cursor gives an empty list; rows are taken from the cursor's current position
		// onward.
		ArrayList result = new ArrayList();
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				result.add(fromCursor(c));
			}
		}
		return result;
	}
	
	/**
	 * Method for creating a CouponSource object from the first row in an
	 *   SQLite cursor.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return CouponSource object, or null if cursor is empty
	 */
	public static CouponSource firstFromCursor(Cursor c) {
		// Returns null when the cursor has no rows.
		if (c.getCount() > 0 && c.moveToFirst()) {
			return fromCursor(c);
		} else {
			return null;
		}		
	}
	
	/**
	 * Method for creating a CouponSource object from an SQLite cursor. This
	 *   method assumes that the cursor is pointing at an existing row.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return CouponSource object
	 */
	private static CouponSource fromCursor(Cursor c) {
		CouponSource source = new CouponSource();
		source.setSourceId( c.getString( INDEX_SOURCE_ID ) );
		source.setSourceName( c.getString( INDEX_SOURCE_NAME ) );
		return source;
	}

	/**
	 * Method for getting the where clause used in a query.
	 * @return String containing the where clause
	 */
	public static String whereIdClause() {
		if (whereIdSql == null) {
			// Yields "source_id = ? " for one selection argument holding the id.
			whereIdSql = new StringBuffer( COLUMN_SOURCE_ID )
				.append(" = ? ")
				.toString();
		}
		return whereIdSql;
	}
	
}
