package com.dorrirel.android.app.couponkeeper.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/*
 * A container for the global application settings.
 */
public final class AppSettings {
	private String settingId;
	private int versionNumber;
	private int deleteDayExp;
	private int deleteDayUse;
	private int alertDay;
	private String alertTime;
	private int alertFavorite;
	private boolean cacheDate;
	private boolean cacheQuantity;
	private boolean scanImage;
	private boolean continuousScan;
	private boolean scanBeep;
	private int rateCount;
	private String rateDate;
	private String updateDate;
	private int versionControl;
	private int couponValue;
	private int activeListSort;
	private int inactiveListSort;
	private int checkSum;
	private int inactiveDeleteCount;
	private int colorTheme;
	private boolean useSd;
	
	// Keys for database table columns
	public static final String TABLE_NAME = "setting";
	public static final String COLUMN_SETTING_ID = "setting_id";
	public static final String COLUMN_VERSION_NUMBER = "version_number";
	public static final String COLUMN_DELETE_DAY_EXP = "delete_day_exp";
	public static final String COLUMN_DELETE_DAY_USE = "delete_day_use";
	public static final String COLUMN_ALERT_DAY = "alert_day";
	public static final String COLUMN_ALERT_TIME = "alert_time";
	public static final String COLUMN_ALERT_FAVORITE = "alert_favorite";
	public static final String COLUMN_CACHE_DATE = "cache_date";
	public static final String COLUMN_CACHE_QUANTITY = "cache_quantity";
	public static final String COLUMN_SCAN_IMAGE = "scan_image";
	public static final String COLUMN_CONTINUOUS_SCAN = "continuous_scan";
	public static final String COLUMN_SCAN_BEEP = "scan_beep";
	public static final String COLUMN_RATE_COUNT = "rate_count";
	public static final String COLUMN_RATE_DATE = "rate_date";
	public static final String COLUMN_UPDATE_DATE = "update_date";
	public static final String COLUMN_VERSION_CONTROL = "version_control";
	public static final String COLUMN_COUPON_VALUE = "coupon_value";
	public static final String COLUMN_LAST_SORT_1 = "last_sort_1";
	public static final String COLUMN_LAST_SORT_2 = "last_sort_2";
	public static final String COLUMN_CHECK_SUM = "check_sum";
	public static final String COLUMN_INACTIVE_DELETE_COUNT = "inactive_delete_count";
	public static final String COLUMN_COLOR_THEME = "color_theme";
	public static final String COLUMN_USE_SD = "use_sd";

	// Indices of columns in COLUMNS array
	public static final int INDEX_SETTING_ID = 0;
	public static final int INDEX_VERSION_NUMBER = 1;
	public static final int INDEX_DELETE_DAY_EXP = 2;
	public static final int INDEX_DELETE_DAY_USE = 3;
	public static final int INDEX_ALERT_DAY = 4;
	public static final int INDEX_ALERT_TIME = 5;
	public static final int INDEX_ALERT_FAVORITE = 6;
	public static final int INDEX_CACHE_DATE = 7;
	public static final int INDEX_CACHE_QUANTITY = 8;
	public static final int INDEX_SCAN_IMAGE = 9;
	public static final int INDEX_CONTINUOUS_SCAN = 10;
	public static final int INDEX_SCAN_BEEP = 11;
	public static final int INDEX_RATE_COUNT = 12;
	public static final int INDEX_RATE_DATE = 13;
	public static final int INDEX_UPDATE_DATE = 14;
	public static final int INDEX_VERSION_CONTROL = 15;
	public static final int INDEX_COUPON_VALUE = 16;
	public static final int INDEX_LAST_SORT_1 = 17;
	public static final int INDEX_LAST_SORT_2 = 18;	
	public static final int INDEX_CHECK_SUM = 19;
	public static final int INDEX_INACTIVE_DELETE_COUNT = 20;
	public static final int INDEX_COLOR_THEME = 21;
	public static final int INDEX_USE_SD = 22;
	
	/**
	 * Order must match the INDEX_ constants, because fromCursor reads every column by position;
	 * adding a column means adding it here, in the create statement, in toContentValues and in
	 * fromCursor at the same index.
	 */
	public static final String[] COLUMNS = {
		COLUMN_SETTING_ID,
		COLUMN_VERSION_NUMBER,
		COLUMN_DELETE_DAY_EXP,
		COLUMN_DELETE_DAY_USE,
		COLUMN_ALERT_DAY,
		COLUMN_ALERT_TIME,
		COLUMN_ALERT_FAVORITE,
		COLUMN_CACHE_DATE,
		COLUMN_CACHE_QUANTITY,
		COLUMN_SCAN_IMAGE,
		COLUMN_CONTINUOUS_SCAN,
		COLUMN_SCAN_BEEP,
		COLUMN_RATE_COUNT,
		COLUMN_RATE_DATE,
		COLUMN_UPDATE_DATE,
		COLUMN_VERSION_CONTROL,
		COLUMN_COUPON_VALUE,
		COLUMN_LAST_SORT_1,
		COLUMN_LAST_SORT_2,
		COLUMN_CHECK_SUM,
		COLUMN_INACTIVE_DELETE_COUNT,
		COLUMN_COLOR_THEME,
		COLUMN_USE_SD
	};
	
	// Create table SQL statement
	private static String createTableSql = null;
	
	// Where clause for identifying a unique record by setting id
	private static String whereIdSql = null;
	
	// Option values
	public static int NOT_SET = -1;
	/**
	 * These option values are public and not final, so any code can reassign them at run time;
	 * several names share the same number, such as ONE_DAY, FAVORITE_ONE_STAR and ALERT_ONE_DAY all being 1.
	 */
	public static int ONE_DAY = 1;
	public static int TWO_DAYS = 2;
	public static int THREE_DAYS = 3;
	public static int SEVEN_DAYS = 7;
	public static int THIRTY_DAYS = 30;
	public static int NINETY_DAYS = 90;
	public static int ONE_EIGHTY_DAYS = 180;
	
	public static int FAVORITE_FIVE_STARS = 5;
	public static int FAVORITE_FOUR_STARS = 4;
	public static int FAVORITE_THREE_STARS = 3;
	public static int FAVORITE_TWO_STARS = 2;
	public static int FAVORITE_ONE_STAR = 1;
	public static int FAVORITE_ANY = 0;
	
	/**
	 * MINUS_ONE_OPTION and ALERT_NEVER carry the same -1 as NOT_SET.
	 */
	public static int MINUS_ONE_OPTION = -1;
	public static int ALERT_SAME_DAY = 0;
	public static int ALERT_ONE_DAY = 1;
	public static int ALERT_TWO_DAYS = 2;
	public static int ALERT_THREE_DAYS = 3;
	
	public static int ALERT_SEVEN_DAYS = 7;
	public static int ALERT_THIRTY_DAYS = 30;
	public static int ALERT_NEVER = -1;
	
/*
 * Constructor
 */
	
	public AppSettings() {
		
	}

/*
 * Static methods
 */
	
/**
	 * Method for getting the SQL statement that creates the 
	 *   AppSettings table
	 * @return String containing the SQL statement
	 */
	public static String createTableStatement() {
		// Built once and cached; each column here must appear in the same order as in COLUMNS so a
		// SELECT * lines up with the INDEX_ constants.
		if (createTableSql == null) {
			StringBuffer sb = new StringBuffer(300);
			sb.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME)
				.append(" ( ")
				.append(COLUMN_SETTING_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(COLUMN_VERSION_NUMBER)
				.append(" INTEGER, ")
				.append(COLUMN_DELETE_DAY_EXP)
				.append(" INTEGER, ")
				.append(COLUMN_DELETE_DAY_USE)
				.append(" INTEGER, ")
				.append(COLUMN_ALERT_DAY)
				.append(" INTEGER, ")
				.append(COLUMN_ALERT_TIME)
				.append(" TEXT, ")
				.append(COLUMN_ALERT_FAVORITE)
				.append(" INTEGER, ")
				.append(COLUMN_CACHE_DATE)
				.append(" INTEGER, ")
				.append(COLUMN_CACHE_QUANTITY)
				.append(" INTEGER, ")
				.append(COLUMN_SCAN_IMAGE)
				.append(" INTEGER, ")
				.append(COLUMN_CONTINUOUS_SCAN)
				.append(" INTEGER, ")
				.append(COLUMN_SCAN_BEEP)
				.append(" INTEGER, ")
				.append(COLUMN_RATE_COUNT)
				.append(" INTEGER, ")
				.append(COLUMN_RATE_DATE)
				.append(" TEXT, ")
				.append(COLUMN_UPDATE_DATE)
				.append(" TEXT, ")
				.append(COLUMN_VERSION_CONTROL)
				.append(" INTEGER, ")
				.append(COLUMN_COUPON_VALUE)
				.append(" INTEGER, ")
				.append(COLUMN_LAST_SORT_1)
				.append(" INTEGER, ")
				.append(COLUMN_LAST_SORT_2)
				.append(" INTEGER, ")
				.append(COLUMN_CHECK_SUM)
				.append(" INTEGER, ")
				.append(COLUMN_INACTIVE_DELETE_COUNT)
				.append(" INTEGER, ")
				.append(COLUMN_COLOR_THEME)
				.append(" INTEGER, ")
				.append(COLUMN_USE_SD)
				.append(" INTEGER  ")
				.append("); ");
			createTableSql = sb.toString();
		}
		return createTableSql;
	}
	
/*
 *  Getters and Setters
 */
	/**
	 * @return the settingId
	 */
	public final String getSettingId() {
		return settingId;
	}

	/**
	 * @param settingId the settingId to set
	 */
	public final void setSettingId(String settingId) {
		this.settingId = settingId;
	}
	
	/**
	 * @return the versionNumber
	 */
	public final int getVersionNumber() {
		return versionNumber;
	}

	/**
	 * @param versionNumber the versionNumber to set
	 */
	public final void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * @return the deleteDayExp
	 */
	public final int getDeleteDayExp() {
		return deleteDayExp;
	}

	/**
	 * @param deleteDayExp the deleteDayExp to set
	 */
	public final void setDeleteDayExp(int deleteDayExp) {
		this.deleteDayExp = deleteDayExp;
	}

	/**
	 * @return the deleteDayUse
	 */
	public final int getDeleteDayUse() {
		return deleteDayUse;
	}

	/**
	 * @param deleteDayUse the deleteDayUse to set
	 */
	public final void setDeleteDayUse(int deleteDayUse) {
		this.deleteDayUse = deleteDayUse;
	}

	/**
	 * @return the alertDay
	 */
	public final int getAlertDay() {
		return alertDay;
	}

	/**
	 * @param alertDay the alertDay to set
	 */
	public final void setAlertDay(int alertDay) {
		this.alertDay = alertDay;
	}

	/**
	 * @return the alertTime
	 */
	public final String getAlertTime() {
		return alertTime;
	}

	/**
	 * @param alertTime the alertTime to set
	 */
	public final void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}

	/**
	 * @return the alertFavorite
	 */
	public final int getAlertFavorite() {
		return alertFavorite;
	}

	/**
	 * @param alertFavorite the alertFavorite to set
	 */
	public final void setAlertFavorite(int alertFavorite) {
		this.alertFavorite = alertFavorite;
	}

	/**
	 * @return the cacheDate
	 */
	public final boolean isCacheDate() {
		return cacheDate;
	}

	/**
	 * @param cacheDate the cacheDate to set
	 */
	public final void setCacheDate(boolean cacheDate) {
		this.cacheDate = cacheDate;
	}

	/**
	 * @return the cacheQuantity
	 */
	public final boolean isCacheQuantity() {
		return cacheQuantity;
	}

	/**
	 * @param cacheQuantity the cacheQuantity to set
	 */
	public final void setCacheQuantity(boolean cacheQuantity) {
		this.cacheQuantity = cacheQuantity;
	}

	/**
	 * @return the scanImage
	 */
	public final boolean isScanImage() {
		return scanImage;
	}

	/**
	 * @param scanImage the scanImage to set
	 */
	public final void setScanImage(boolean scanImage) {
		this.scanImage = scanImage;
	}

	/**
	 * @return the continuousScan
	 */
	public final boolean isContinuousScan() {
		return continuousScan;
	}

	/**
	 * @param continuousScan the continuousScan to set
	 */
	public final void setContinuousScan(boolean continuousScan) {
		this.continuousScan = continuousScan;
	}
	
	/**
	 * @return the scanBeep
	 */
	public final boolean isScanBeep() {
		return scanBeep;
	}

	/**
	 * @param scanBeep the scanBeep to set
	 */
	public final void setScanBeep(boolean scanBeep) {
		this.scanBeep = scanBeep;
	}

	/**
	 * @return the rateCount
	 */
	public final int getRateCount() {
		return rateCount;
	}

	/**
	 * @param rateCount the rateCount to set
	 */
	public final void setRateCount(int rateCount) {
		this.rateCount = rateCount;
	}

	/**
	 * @return the rateDate
	 */
	public final String getRateDate() {
		return rateDate;
	}
	
	/**
	 * @param rateDate the rateDate to set
	 */
	public final void setRateDate(String rateDate) {
		this.rateDate = rateDate;
	}

	/**
	 * @return the updateDate
	 */
	public final String getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate the updateDate to set
	 */
	public final void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * @return the colorTheme
	 */
	public final int getColorTheme() {
		return colorTheme;
	}

	/**
	 * @param colorTheme the colorTheme to set
	 */
	public final void setColorTheme(int colorTheme) {
		this.colorTheme = colorTheme;
	}

	/**
	 * @return the useSd
	 */
	public final boolean isUseSd() {
		return useSd;
	}

	/**
	 * @param useSd the useSd to set
	 */
	public final void setUseSd(boolean useSd) {
		this.useSd = useSd;
	}
	

	/**
	 * @return the versionControl
	 */
	public final int getVersionControl() {
		return versionControl;
	}

	/**
	 * @param versionControl the versionControl to set
	 */
	public final void setVersionControl(int versionControl) {
		this.versionControl = versionControl;
	}

	/**
	 * @return the couponValue
	 */
	public final int getCouponValue() {
		return couponValue;
	}

	/**
	 * @param couponValue the couponValue to set
	 */
	public final void setCouponValue(int couponValue) {
		this.couponValue = couponValue;
	}

	/**
	 * @return the activeListSort
	 */
	public final int getActiveListSort() {
		return activeListSort;
	}

	/**
	 * @param activeListSort the activeListSort to set
	 */
	public final void setActiveListSort(int activeListSort) {
		this.activeListSort = activeListSort;
	}

	/**
	 * @return the inactiveListSort
	 */
	public final int getInactiveListSort() {
		return inactiveListSort;
	}

	/**
	 * @param inactiveListSort the inactiveListSort to set
	 */
	public final void setInactiveListSort(int inactiveListSort) {
		this.inactiveListSort = inactiveListSort;
	}

	/**
	 * @return the checkSum
	 */
	public final int getCheckSum() {
		return checkSum;
	}

	/**
	 * @param checkSum the checkSum to set
	 */
	public final void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	/**
	 * @return the inactiveDeleteCount
	 */
	public final int getInactiveDeleteCount() {
		return inactiveDeleteCount;
	}

	/**
	 * @param inactiveDeleteCount the inactiveDeleteCount to set
	 */
	public final void setInactiveDeleteCount(int inactiveDeleteCount) {
		this.inactiveDeleteCount = inactiveDeleteCount;
	}

	/**
	 * @return the useSd
	 */
	public final boolean isUseSdEnabled() {
		return useSd;
	}

	/**
	 * @param useSd the useSd to set
	 */
	public final void setUseSdEnabled(boolean useSd) {
		this.useSd = useSd;
	}

	
/*
 * Methods
 */
	
	/**
	 * Method for converting instance to ContentValues
	 * @return ContentValues instance
	 */
	public final ContentValues toContentValues() {
		// The setting id is left out so inserts get a new AUTOINCREMENT key and updates keep the
		// existing key; the row is picked with whereIdClause instead.
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_VERSION_NUMBER, this.getVersionNumber());
		cv.put(COLUMN_DELETE_DAY_EXP, this.getDeleteDayExp());
		cv.put(COLUMN_DELETE_DAY_USE, this.getDeleteDayUse());
		cv.put(COLUMN_ALERT_DAY, this.getAlertDay());
		cv.put(COLUMN_ALERT_TIME, this.getAlertTime());
		cv.put(COLUMN_ALERT_FAVORITE, this.getAlertFavorite());
		// ContentValues stores a Boolean, which SQLite keeps as 1 or 0 in the INTEGER column.
		cv.put(COLUMN_CACHE_DATE, this.isCacheDate());
		cv.put(COLUMN_CACHE_QUANTITY, this.isCacheQuantity());
		cv.put(COLUMN_SCAN_IMAGE, this.isScanImage());
		cv.put(COLUMN_CONTINUOUS_SCAN, this.isContinuousScan());
		cv.put(COLUMN_SCAN_BEEP, this.isScanBeep());
		cv.put(COLUMN_RATE_COUNT, this.getRateCount());
		cv.put(COLUMN_RATE_DATE, this.getRateDate());
		cv.put(COLUMN_UPDATE_DATE, this.getUpdateDate());
		cv.put(COLUMN_VERSION_CONTROL, this.getVersionControl());
		cv.put(COLUMN_COUPON_VALUE, this.getCouponValue());
		cv.put(COLUMN_LAST_SORT_1, this.getActiveListSort());
		cv.put(COLUMN_LAST_SORT_2, this.getInactiveListSort());
		cv.put(COLUMN_CHECK_SUM, this.getCheckSum());
		cv.put(COLUMN_INACTIVE_DELETE_COUNT, this.getInactiveDeleteCount());
		cv.put(COLUMN_COLOR_THEME, this.getColorTheme());
		cv.put(COLUMN_USE_SD, this.isUseSd());
		return cv;
	}
	
	/**
	 * Method for creating a list of AppSettings objects from 
	 *   an SQLite cursor.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return ArrayList of AppSetting objects
	 */
	public static ArrayList listFromCursor(Cursor c) {
		// An empty cursor gives an empty list; otherwise rows are read from the cursor's current
		// position onward, so an unmoved cursor yields every row.
		ArrayList result = new ArrayList();
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				result.add(fromCursor(c));
			}
		}
		return result;
	}

	/**
	 * Method for creating an AppSettings object from the 
	 *   first row in an SQLite cursor.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return AppSettings object, or null if cursor is empty
	 */
	public static AppSettings firstFromCursor(Cursor c) {
		// Returns null for an empty cursor, so callers must handle a missing settings row.
		if (c.getCount() > 0 && c.moveToFirst()) {
			return fromCursor(c);
		} else {
			return null;
		}		
	}

	/**
	 * Method for creating an AppSettings object from an SQLite
	 *   cursor. This method assumes that the cursor is pointing 
	 *   at an existing row.
	 * @param c SQLite cursor, as returned by executing a query
	 * @return AppSettings object
	 */
	private static AppSettings fromCursor(Cursor c) {
		AppSettings settings = new AppSettings();
		// The id is read as a string even though the column is an INTEGER key.
		settings.setSettingId( c.getString( INDEX_SETTING_ID ) );
		settings.setVersionNumber( c.getInt( INDEX_VERSION_NUMBER ) );
		settings.setDeleteDayExp( c.getInt( INDEX_DELETE_DAY_EXP ) );
		settings.setDeleteDayUse( c.getInt( INDEX_DELETE_DAY_USE ) );
		settings.setAlertDay( c.getInt( INDEX_ALERT_DAY ) );
		settings.setAlertTime( c.getString( INDEX_ALERT_TIME ) );
		settings.setAlertFavorite( c.getInt( INDEX_ALERT_FAVORITE ) );
		// Any positive stored value counts as true; 0, NULL (which getInt turns into 0) and
		// negative values count as false.
		settings.setCacheDate( (c.getInt( INDEX_CACHE_DATE ) > 0 ) ? 
				true : false);
		settings.setCacheQuantity( (c.getInt( INDEX_CACHE_QUANTITY ) > 0 ) ?
				true : false );
		// These fields are set directly rather than through setters; the result is the same
		// because the setters only assign.
		settings.scanImage = ( c.getInt( INDEX_SCAN_IMAGE ) > 0 ) ? true : false;
		settings.continuousScan = ( c.getInt( INDEX_CONTINUOUS_SCAN ) > 0 ) 
			? true : false;
		settings.scanBeep = ( c.getInt( INDEX_SCAN_BEEP ) > 0 ) ? true : false;
		settings.rateCount = ( c.getInt( INDEX_RATE_COUNT ) );
		settings.rateDate = ( c.getString( INDEX_RATE_DATE ) );
		settings.updateDate = ( c.getString( INDEX_UPDATE_DATE ) );
		settings.versionControl = c.getInt( INDEX_VERSION_CONTROL );
		settings.couponValue = c.getInt( INDEX_COUPON_VALUE );
		settings.activeListSort = c.getInt( INDEX_LAST_SORT_1 );
		settings.inactiveListSort = c.getInt( INDEX_LAST_SORT_2 );
		settings.checkSum = c.getInt( INDEX_CHECK_SUM );
		settings.inactiveDeleteCount = c.getInt( INDEX_INACTIVE_DELETE_COUNT );
		settings.colorTheme = c.getInt( INDEX_COLOR_THEME );
		settings.useSd = ( c.getInt( INDEX_USE_SD ) > 0 ) ? true : false;
		return settings;
	}
	
	/**
	 * Method for getting the where clause used for updating or 
	 *   deleting
	 * @return String containing the where clause
	 */
	public static String whereIdClause() {
		// Yields "setting_id = ? " for one selection argument holding the id.
		if (whereIdSql == null) {
			whereIdSql = new StringBuffer( COLUMN_SETTING_ID )
				.append(" = ? ").toString();
		}
		return whereIdSql;		
	}	
	
}
