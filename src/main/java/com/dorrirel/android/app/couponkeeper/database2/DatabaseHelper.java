/*
 * Keeps one process-wide SQLite helper that creates the coupon, category, source, setting and
 * history tables with their seed rows, then serves every read and write on them. Each data-access
 * method first calls ensureOpen, which opens or reopens the writable handle held in the shared
 * database field, so callers never have to open it themselves. Save methods follow one pattern: a
 * null id means insert and copy the new row id back into the object, otherwise update that row by
 * id. Coupon lists are built as SQL text from a CouponListQueryParameter, and rows are turned into
 * objects by the static cursor helpers of the entity classes.
 */
package com.dorrirel.android.app.couponkeeper.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.a.CommonUtils;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database.CategoryBO;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.database.CouponSource;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Database helper class used to manage the creation and upgrading of your database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG="SKS"+DatabaseHelper.class.getName();
	
    // name of the database file for your application
    private static final String DATABASE_NAME = "couponkeeper.db";
    
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;
    
    /**
     * The shared helper handed out by getInstance; it is reused only while its database field
     * holds an open handle, otherwise it is replaced.
     */
    private static DatabaseHelper instance = null;
    
    /**
     * Writable handle set by openDatabase; it stays null until the first open, which is why every
     * data method passes through ensureOpen before using it.
     */
    private SQLiteDatabase database;
    
    /**
     * Private, so helpers come only from getInstance or createInstance; passing version 1 makes
     * SQLiteOpenHelper run onCreate when the database file does not yet exist.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
    }
    
    
    /**
     * getWritableDatabase creates the file and runs onCreate on first use, so the schema and seed
     * rows exist before any query.
     */
    public void openDatabase() {
    	database = getWritableDatabase();
    }
    
    
    /**
     * Synchronized on the helper so two threads do not both reopen the handle; it also recovers
     * after the handle was closed elsewhere.
     */
    private synchronized void ensureOpen() {
    	if ( database == null || !database.isOpen() ) {
    		openDatabase();
    	}
    }
    
    
    /**
     * A null context cannot build a helper, so the current instance is returned unchanged, and
     * that is null if none was ever created.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
    	
    	if ( context == null ) {
    		return DatabaseHelper.instance;
    	}

    	if ( DatabaseHelper.instance == null || DatabaseHelper.instance.database == null 
    			|| !DatabaseHelper.instance.database.isOpen() ) {
        	DatabaseHelper.instance = new DatabaseHelper(context);
    	}
    	
    	return DatabaseHelper.instance;
    }
    
    
    /**
     * Returns a new helper that is not stored in instance, so it has its own database handle
     * separate from the singleton.
     */
    public synchronized static DatabaseHelper createInstance(Context context) {
		return new DatabaseHelper(context);
    }
    
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables and indexes are created before any seed insert so the inserts find their tables;
        // the single try means a failure skips every statement after it, is only printed, and
        // onCreate returns normally with whatever was built.
        try {
        	// coupon table
        	db.execSQL(CouponBO.getCreateTableSql());
        	
        	// coupon table index
        	ArrayList<String> sqlList = CouponBO.getIndexSqlList();
        	for(String s : sqlList) {
        		db.execSQL(s);
        	}
        	
        	// category table
        	db.execSQL(CategoryBO.getCreateTableSql());
        	
        	// coupon source
        	db.execSQL(CouponSource.createTableStatement());
        	
        	// settings
        	db.execSQL(AppSettings.createTableStatement());
        	
        	// history
        	db.execSQL(CouponHistory.createTableStatement());
        	
        	// insert default categories
        	sqlList = CategoryBO.getInsertSqlList();
        	// Default categories are seeded only here, so they appear only in a freshly created
        	// database.
        	for(String s : sqlList) {
        		db.execSQL(s);
        	}
        	
        	// insert coupon source
        	sqlList = CouponSource.getSeedStatements();
        	for(String s : sqlList) {
        		db.execSQL(s);
        	}
        	
        	// insert history

        	db.execSQL(CouponHistory.insertStatement());
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Left empty; with DATABASE_VERSION fixed at 1 SQLiteOpenHelper never calls it, so any schema
     * change needs a version bump and code here.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// leave this empty for now
	}
    
    
    /**
     * Reads every row of the setting table; AppSettings.firstFromCursor builds the result from the
     * first row and the cursor is closed before returning.
     */
    public AppSettings getSetting() {
    	ensureOpen();
    	
    	Cursor c = database.query("setting", 
                AppSettings.COLUMNS, 
                null, null, null, null, null);
        
        AppSettings setting = AppSettings.firstFromCursor(c);
        c.close();
        
        return setting;
    }
    
    
    public void saveSetting(AppSettings setting) {
    	ensureOpen();
    	
		ContentValues values = setting.toContentValues();
		// insert returns -1 on failure; then the id stays null and the next save tries another
		// insert instead of an update.
		if(setting.getSettingId() == null){
			long id = database.insert("setting", null,
					values);			
			if(id > -1){
				setting.setSettingId(String.valueOf(id));
			}
		} else{
			String[] whereArgs = { setting.getSettingId() };
			database.update("setting", values,
					AppSettings.whereIdClause(), whereArgs);
		}
    }
    
    
    /**
     * Sorting on UPPER(category_name) gives a case-insensitive alphabetical list.
     */
    public ArrayList getCategories() {
    	ensureOpen();
    	
    	Cursor c = database.query("category", CategoryBO.COLUMNS, null, null, null, null,
    			"UPPER(category_name)");
    	
    	ArrayList list = CategoryBO.listFromCursor(c);
		c.close();
		
		return list;
    }
    
    
    public void saveCategory(CategoryBO category) {
    	ensureOpen();
    	
    	ContentValues values = category.toContentValues();
		if(category.getCategoryId() == null){
			long id = database.insert("category", null,
					values);
			if(id > -1){
				category.setCategoryId(String.valueOf(id));
			}
		} else{
			String[] whereArgs = { category.getCategoryId() };
			database.update("category", values,
					CategoryBO.getWhereIdClause(), whereArgs);
		}
    }
    
    
    /**
     * Does nothing for a category that was never saved; coupons that still hold the deleted
     * category_id keep it, and getCouponList's LEFT JOIN then shows them with no category name.
     */
    public void deleteCategory(CategoryBO category) {
    	ensureOpen();
    	
		if(category.getCategoryId() != null){
			String[] whereArgs = { category.getCategoryId() };
			database.delete("category",
					CategoryBO.getWhereIdClause(), whereArgs);
		}
    }
    
    /**
     * Sources are ordered case-insensitively by name, like the category list.
     */
    public ArrayList getSources() {
    	ensureOpen();
    	
    	Cursor c = database.query("source", CouponSource.COLUMNS, null, null, null, null,
				"UPPER(source_name)");
		
		ArrayList list = CouponSource.listFromCursor(c);
		c.close();
		
		return list;
    }
    
    
    public void saveSource(CouponSource source) {
    	ensureOpen();
    	
    	ContentValues values = source.toContentValues();
		if(source.getSourceId() == null){
			long id = database.insert("source", null,
					values);
			if(id > -1){
				source.setSourceId(String.valueOf(id));
			}
		} else{
			String[] whereArgs = { source.getSourceId() };
			database.update("source", values,
					CouponSource.whereIdClause(), whereArgs);
		}
    }
    
    
    /**
     * An unsaved source (null id) is ignored; coupons pointing at a deleted source remain and join
     * to no source row.
     */
    public void deleteSource(CouponSource source) {
    	ensureOpen();
    	
		if(source.getSourceId() != null){
			String[] whereArgs = { source.getSourceId() };
			database.delete("source",
					CouponSource.whereIdClause(), whereArgs);
		}
    }
    
    
    /**
     * LENGTH(source_date) > 0 drops empty strings and also NULL, since LENGTH(NULL) is NULL; the
     * distinct dates come back in ascending text order.
     */
    public ArrayList getSourceDates() {
    	ensureOpen();
    	
    	ArrayList dates = new ArrayList();
		String sql = "SELECT DISTINCT source_date"
				+ " FROM coupons"
				+ " WHERE LENGTH(source_date) > 0"
				+ " ORDER BY source_date";
		
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				dates.add(cursor.getString(0));
			}
		}
		cursor.close();
		
		return dates;
    }
    
    
    /**
     * Returns null both for an empty id and when no row matches; no query runs for an empty id.
     */
    public CouponBO getCouponById(String id) {
    	ensureOpen();
    	
    	CouponBO coupon = null;
		if(!CommonUtils.isEmptyString(id)){
			String[] whereArgs = { id };
			Cursor c = database.query("coupons",
					CouponBO.COLUMN_NAMES,
					CouponBO.getWhereIdClause(), whereArgs,
					null, null, null);
			coupon = CouponBO.fromFirstRow(c);
			
			c.close();
		}
		return coupon;
    }
    
    
    /**
     * Uses only the first usable key, in this order: manufacturer id with offer id, then UPC, then
     * the value stored in coupon_other; if that key finds nothing, the later keys are not tried.
     * Values are trimmed before binding, and null is returned when no key is given or nothing
     * matches.
     */
    public CouponBO findCoupon(String mfridOnly, String partSeven,
			String upc, String oldUpc) {

    	ensureOpen();
    	
    	CouponBO coupon = null;
		if((!CommonUtils.isEmptyString(mfridOnly) && !CommonUtils.isEmptyString(partSeven))
				|| !CommonUtils.isEmptyString(upc)
				|| !CommonUtils.isEmptyString(oldUpc)){
			Cursor c = null;
			// Combo MFR id first
			if(!CommonUtils.isEmptyString(mfridOnly) && !CommonUtils.isEmptyString(partSeven)){
				
				String[] whereArgs = { mfridOnly.trim(), partSeven.trim() };		
				c = database.query("coupons",
						CouponBO.COLUMN_NAMES,
						"mfr_id = ? AND "
						+ "offer_id = ? ",
						whereArgs,
						null, null, null);
				coupon = CouponBO.fromFirstRow(c);
				c.close();
			} else
			// UPC
			if(!CommonUtils.isEmptyString(upc)){
				String[] whereArgs = { upc.trim() };			
				c = database.query("coupons",
						CouponBO.COLUMN_NAMES,
						"coupon_upc = ? ",
						whereArgs,
						null, null, null);
				coupon = CouponBO.fromFirstRow(c);
				c.close();
			} else
			// an even older way
			if(!CommonUtils.isEmptyString(oldUpc)){
				String[] whereArgs = { oldUpc.trim() };				
				c = database.query("coupons",
						CouponBO.COLUMN_NAMES,
						"coupon_other = ? ",
						whereArgs,
						null, null, null);
				coupon = CouponBO.fromFirstRow(c);
				c.close();
			}
			
		}
		return coupon;
    }
    
    
    public void deleteCoupon(CouponBO coupon) {
    	ensureOpen();
    	
		if(coupon.getCouponId() != null){
			String[] whereArgs = { coupon.getCouponId() };
			database.delete("coupons",
					CouponBO.getWhereIdClause(), whereArgs);
		}
    }
    
    
    public ArrayList getAllCoupons() {
    	ensureOpen();
    	
    	Cursor c = database.query("coupons",
				CouponBO.COLUMN_NAMES,
				null, null, null,
				null, null);

		ArrayList list = CouponBO.listFromCursor(c);
		c.close();
		
		return list;
    }
    
    
    public ArrayList getCouponList(CouponListQueryParameter param) {
    	ensureOpen();
		
		// A null parameter falls back to the defaults, so the rest of the method can read param
		// without null checks.
		if(param == null){
			param = CouponListQueryParameter.newDefault();
		}
		
		ArrayList list;
		String search = null;
		String mfrId = null;
		String partSeven = null;
		String upc = null;
		boolean mfrSearch = false;
		
		// check for special keyword for MFR search
		search = param.getQueryKeyword();
		// A keyword of exactly 15 characters wrapped in brackets switches to manufacturer search;
		// for example "[1234567890123]" gives mfrId "0234567%", partSeven "__34567%" and upc
		// "023456%". Any other keyword is matched as free text.
		if(!CommonUtils.isEmptyString(search)
				&& search.startsWith("[") && search.endsWith("]")
				&& (search.length() == 15)){
			
			// special coupon MFR search
			mfrSearch = true;
			// long option
			mfrId = "0" + search.substring(2,8) + "%";
			partSeven = "__" + search.substring(3,8) + "%";
			// short option
			upc = "0" + search.substring(2, 7) + "%";

		}
		
		Cursor cursor = null;
		
		// build SQL query to run
		StringBuffer sql = new StringBuffer();
		
		// Every column is prefixed with CPN. because the joined category and source tables also
		// have category_id and source_id; for two columns a and b this yields "SELECT CPN.a,
		// CPN.b".
		sql.append("SELECT");
		// all columns right now
		for(int i = 0; i < CouponBO.COLUMN_NAMES.length; i++){
			sql.append(" CPN." + CouponBO.COLUMN_NAMES[i]);
			if(i < (CouponBO.COLUMN_NAMES.length - 1)){
				sql.append(",");
			}
		}
		
		// LEFT JOINs keep coupons that have no matching category or source, while still letting
		// the text search match category and source names.
		sql.append(" FROM coupons CPN"
				+" LEFT JOIN category CTGY"
				+" ON CPN.category_id"
				+ " = CTGY.category_id"
				+" LEFT JOIN source SRCE"
				+" ON CPN.source_id"
				+ " = SRCE.source_id");
		
		// Each filter below adds " WHERE " when it is the first condition and " AND " otherwise.
		// Dates are compared as text against today's value from CouponUtils.formatDate, so a
		// coupon expiring today still counts as active (>=) and not expired (<); an unknown list
		// type adds no condition.
		StringBuffer where = new StringBuffer();
		// type
		if(param.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE){
			where.append(" WHERE CPN.used_flag=0"
					+ " AND ( CPN.expiration_date IS NULL"
					+ " OR CPN.expiration_date >= '" 
					+ CouponUtils.formatDate(new Date()) + "')");
		}else if(param.getListType() == CouponListQueryParameter.LIST_TYPE_USED){
			where.append(" WHERE CPN.used_flag=1 ");
		}else if(param.getListType() == CouponListQueryParameter.LIST_TYPE_EXPIRED){
			where.append(" WHERE CPN.used_flag=0"
					+ " AND CPN.expiration_date < '" 
					+ CouponUtils.formatDate(new Date()) + "'");
		}else if (param.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE) {
			where.append(" WHERE (CPN.used_flag=1"
					+ " OR CPN.expiration_date < '" 
					+ CouponUtils.formatDate(new Date()) + "')");
		}

		// favorite
		if(param.getFavoriteFilter() > CouponListQueryParameter.FAVORITE_FILTER_ANY){
			// Only values above FAVORITE_FILTER_ANY filter, and they act as a minimum favorite
			// level.
			if(where.length() == 0){
				where.append(" WHERE ");
			} else{
				where.append(" AND ");
			}
			where.append("CPN.favorite_level"
					+ ">=" + param.getFavoriteFilter());
		}
		// category
		if(param.getCategoryFilter() != CouponListQueryParameter.CATEGORY_FILTER_NONE){
			if(where.length() == 0){
				where.append(" WHERE ");
			} else{
				where.append(" AND ");
			}
			where.append("CPN.category_id"
					+ "=" + param.getCategoryFilter());
		}
		// coupon source
		if(param.getSourceFilter() != CouponListQueryParameter.SOURCE_FILTER_NONE){
			if(where.length() == 0){
				where.append(" WHERE ");
			} else{
				where.append(" AND ");
			}
			where.append("CPN.source_id"
					+ "=" + param.getSourceFilter());
		}
		// coupon source date
		if(param.getSrcDate() != null){
			if(where.length() == 0){
				where.append(" WHERE ");
			} else{
				where.append(" AND ");
			}
			where.append("CPN.source_date"
					+ "='" + String.valueOf(param.getSrcDate()).replace("'", "''") + "'");
		}
		
		// query
		if(!CommonUtils.isEmptyString(search)){
			if(where.length() == 0){
				where.append(" WHERE ");
			} else{
				where.append(" AND ");
			}
			// The placeholder counts must match the arrays bound later: five for the text search,
			// and seven for the manufacturer search, bound in order as mfrId for the three mfr
			// columns, upc for the same three again, and partSeven for coupon_upc.
			if(!mfrSearch){
			
				where.append(" (CPN.coupon_name"
						+ " LIKE ?"
						+ " OR CPN.coupon_detail"
						+ " LIKE ?"
						+ " OR CPN.user_note"
						+ " LIKE ?"
						+ " OR SRCE.source_name"
						+ " LIKE ?"
						+ " OR CTGY.category_name"
						+ " LIKE ? )");
			}else{
				// mfr search
				where.append(" (CPN.mfr_id"
						+ " LIKE ?"
						+ " OR CPN.mfr_id_2"
						+ " LIKE ?"
						+ " OR CPN.mfr_id_3"
						+ " LIKE ?"
						+ " OR CPN.mfr_id"
						+ " LIKE ?"
						+ " OR CPN.mfr_id_2"
						+ " LIKE ?"
						+ " OR CPN.mfr_id_3"
						+ " LIKE ?"
						+ " OR CPN.coupon_upc"
						+ " LIKE ? )");
			}
		}

		if(where.length() > 0){
			sql.append(where.toString());
		}
		
		// SORT_BY_DEFAULT and 1 push NULL expiration dates or category names last; 2 sorts by
		// name, 3 by favorite level descending, and any other value sorts by expiration date
		// ascending, where SQLite places NULLs first.
		sql.append(" ORDER BY ");
		// order by
		if(param.getSortBy() == CouponListQueryParameter.SORT_BY_DEFAULT){
			// An order by with a CASE expression is a common technique used 
			// by SQL programmers to 'coerce' an ascending sort rule to 
			// always ensure NULL values end up last.
			sql.append("CASE WHEN CPN.expiration_date IS NULL THEN 1 ELSE 0 END, ");
			sql.append("CPN.expiration_date"
					+ ", CPN.coupon_name"
					+ " COLLATE NOCASE");
		} else if(param.getSortBy() == 2){
			sql.append("CPN.coupon_name"
					+ " COLLATE NOCASE"
					+ ", CPN.expiration_date" );
		} else if(param.getSortBy() == 1){
			// An order by with a CASE expression is a common technique used 
			// by SQL programmers to 'coerce' an ascending sort rule to 
			// always ensure NULL values end up last.
			sql.append("CASE WHEN CTGY.category_name IS NULL THEN 1 ELSE 0 END, ");
			sql.append("CTGY.category_name"
					+ " COLLATE NOCASE"
					+ ", CPN.coupon_name"
					+ " COLLATE NOCASE" );
		} else if (param.getSortBy() == 3) {
			sql.append("CPN.favorite_level DESC, "
					+ "CPN.coupon_name"
					+ " COLLATE NOCASE" );
		} else{
			sql.append("CPN.expiration_date"
					+ ", CPN.coupon_name"
					+ " COLLATE NOCASE");
		}
		
		// run query
		if(CommonUtils.isEmptyString(search)){
			cursor = database.rawQuery(sql.toString(), null);
		}else{
			if(!mfrSearch){
				// normal name like search
				search = "%" + search + "%";
				String[] whereArgs = { search, search, search, search, search };
				cursor = database.rawQuery(sql.toString(), whereArgs);
			}else{
				// mfr old upc search
				String[] whereArgs = { 
						mfrId, 
						mfrId, 
						mfrId, 
						upc, 
						upc, 
						upc, 
						partSeven };
				cursor = database.rawQuery(sql.toString(), whereArgs);
			}
		}

		// The list is built before the cursor is closed, since the cursor cannot be read
		// afterwards.
		list = CouponBO.listFromCursor(cursor);

		cursor.close();
		
		return list;
    }
    
    
    /**
     * Sums quantity over the same active condition as LIST_TYPE_ACTIVE: unused, and either without
     * expiration or expiring today or later.
     */
    public long getUnusedQuantity() {
    	ensureOpen();
    	
    	long quantity = 0;
		Date today = new Date();
		String todayDate = CouponUtils.formatDate(today);
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("SELECT SUM(quantity) ");		
		sql.append(" FROM coupons CPN"
				+" WHERE CPN.used_flag=0"
				+ " AND ( CPN.expiration_date IS NULL"
				+ " OR CPN.expiration_date >= '" 
				+ todayDate + "')");
		
		// run query
		Cursor cursor = database.rawQuery(sql.toString(), null);

		// An aggregate query always returns one row, so the guard mainly protects against an
		// unexpected empty cursor.
		if(cursor.getCount() > 0 && cursor.moveToFirst()){
			quantity = cursor.getLong(0);
		}
		
		cursor.close();		
		
		return quantity;
    }
    
    
    /**
     * Uses the same inclusive expiration_date condition as deleteExpiredCoupons, so calling it
     * first with the same date lists the images of the rows that call removes; a null fromDate
     * becomes the text "null" through String.valueOf.
     */
    public ArrayList getExpiredImageUrls(String fromDate) {
    	ensureOpen();
    	
    	StringBuffer sql = new StringBuffer();
		ArrayList list = new ArrayList();
		
		sql.append("SELECT image_original"
				+ ", image_small");
		sql.append(" FROM coupons"
				+ " WHERE expiration_date <= '" 
				+ String.valueOf(fromDate).replace("'", "''") + "'");
		// run query
		Cursor cursor = database.rawQuery(sql.toString(), null);

		// Both image names of every matching row are returned.
		while(cursor.moveToNext()){
			String originalImage = cursor.getString(0);
			String smallImage = cursor.getString(1);
			if(!CommonUtils.isEmptyString(originalImage)){
				list.add(originalImage);
			}
			if(!CommonUtils.isEmptyString(smallImage)){
				list.add(smallImage);
			}
		}
		
		cursor.close();
		
		return list;
    }
    
    
    /**
     * Same as getExpiredImageUrls but keyed on used_date, matching deleteUsedCoupons; both image
     * columns are added when non-empty.
     */
    public ArrayList getUsedImageUrls(String fromDate) {
    	ensureOpen();
    	
    	StringBuffer sql = new StringBuffer();
		ArrayList list = new ArrayList();
		
		sql.append("SELECT image_original"
				+ ", image_small");
		sql.append(" FROM coupons"
				+ " WHERE used_date <= '" 
				+ String.valueOf(fromDate).replace("'", "''") + "'");
		// run query
		Cursor cursor = database.rawQuery(sql.toString(), null);

		while(cursor.moveToNext()){
			String originalImage = cursor.getString(0);
			String smallImage = cursor.getString(1);
			if(!CommonUtils.isEmptyString(originalImage)){
				list.add(originalImage);
			}
			if(!CommonUtils.isEmptyString(smallImage)){
				list.add(smallImage);
			}
		}
		
		cursor.close();
		
		return list;
    }
    
    
    /**
     * Inclusive bound; rows with a NULL expiration_date never match because a comparison with NULL
     * is not true.
     */
    public void deleteExpiredCoupons(String fromDate) {
    	ensureOpen();
    	
		String[] whereArgs = { fromDate };
		database.delete("coupons",
				"expiration_date <= ? ", whereArgs);
    }
    
    
    /**
     * Removes coupons used on or before fromDate; coupons never used keep a NULL used_date and are
     * kept.
     */
    public void deleteUsedCoupons(String fromDate) {
    	ensureOpen();
    	
		String[] whereArgs = { fromDate };
		database.delete("coupons",
				"used_date <= ? ", whereArgs);		
    }
    
    
    /**
     * COUNT(coupon_id) skips NULL ids, so it counts every row that has an id.
     */
    public int getCouponCount() {
    	ensureOpen();
    	
    	int count = 0;
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("SELECT COUNT(coupon_id) ");		
		sql.append(" FROM coupons");
		
		// run query
		Cursor cursor = database.rawQuery(sql.toString(), null);

		if(cursor.getCount() > 0 && cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		
		cursor.close();		
		
		return count;
    }
    
    
    /**
     * Only NULL is excluded, so a coupon whose image_original is an empty string is still counted.
     */
    public int getCouponWithImageCount() {
    	ensureOpen();
    	
    	int count = 0;
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("SELECT COUNT(coupon_id) ");
		sql.append(" FROM coupons");
		sql.append(" WHERE image_original" 
				+ " IS NOT NULL ");
		
		// run query
		Cursor cursor = database.rawQuery(sql.toString(), null);

		if(cursor.getCount() > 0 && cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		
		cursor.close();		
		
		return count;
    }
    
    
    /**
     * Multiplies quantity by coupon_value per active coupon before summing; the sum is read as a
     * long.
     */
    public long getUnusedTotalValue() {
    	ensureOpen();
    	
    	long totalValue = 0;
		Date today = new Date();
		String todayDate = CouponUtils.formatDate(today);
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("SELECT SUM(quantity" 
				+ "*coupon_value) ");		
		sql.append(" FROM coupons CPN"
				+" WHERE CPN.used_flag=0"
				+ " AND ( CPN.expiration_date IS NULL"
				+ " OR CPN.expiration_date >= '" 
				+ todayDate + "')");

		// run query
		Cursor cursor = database.rawQuery(sql.toString(), null);

		if(cursor.getCount() > 0 && cursor.moveToFirst()){
			totalValue = cursor.getLong(0);
		}
		
		cursor.close();		
		
		return totalValue;
    }
    
    
    /**
     * BETWEEN includes both end dates; only unused coupons at or above the favorite threshold are
     * listed, highest favorite level and value first, then soonest expiration.
     */
    public ArrayList getCouponNamesInRange(String startDate, String endDate,
			int favoriteNotify) {
    	ensureOpen();
    	
    	ArrayList names = new ArrayList();
    	String sql = "SELECT coupon_name"
    			+ " FROM coupons"
    			+ " WHERE expiration_date BETWEEN '" 
    			+ String.valueOf(startDate).replace("'", "''") + "' AND '"
    			+ String.valueOf(endDate).replace("'", "''") + "' AND favorite_level" 
    			+ " >= " + favoriteNotify
    			+ " AND used_flag=0"
    			+ " ORDER BY favorite_level DESC, "
    					+ "coupon_value DESC, "
    					+ "expiration_date";
    	
    	Cursor cursor = database.rawQuery(sql, null);
		
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				names.add(cursor.getString(0));
			}
		}
		
		cursor.close();
		
		return names;
    }
    
    
    public Date getEarliestCreateDate() {
    	ensureOpen();
    	
		Date earliestDate = null;
		
		// The lowest coupon_id is taken as the oldest coupon, which holds because inserted ids
		// only grow; CouponUtils.parseDateTime reads the stored text back into a Date.
		String sql = "SELECT create_date"
				+ " FROM coupons"
				+ " WHERE coupon_id= ( SELECT MIN("
				+ "coupon_id) FROM coupons )";
		
		Cursor cursor = database.rawQuery(sql, null);
		String createDateText = null;
		
		// With the MIN subquery at most one row matches, so the loop keeps that row's value; an
		// empty table leaves the text null and the method returns null.
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				createDateText = cursor.getString(0);
			}
		}
		
		cursor.close();
		
		if(!CommonUtils.isEmptyString(createDateText)){			
			earliestDate = CouponUtils.parseDateTime(createDateText);
		}
		
		return earliestDate;
    }
    
    
    public void saveCoupon(CouponBO coupon) {
    	ensureOpen();
    	
    	// Empty date strings are stored as NULL so the IS NULL checks in the list and total
    	// queries treat them as missing dates.
    	if(CommonUtils.isEmptyString(coupon.getExpirationDate())){
			coupon.setExpirationDate(null);
		}
		if(CommonUtils.isEmptyString(coupon.getSourceDate())){
			coupon.setSourceDate(null);
		}
		if(CommonUtils.isEmptyString(coupon.getUsedDate())){
			coupon.setUsedDate(null);
		}
		
		// A new coupon gets the same timestamp as create and update date; an existing one only has
		// its update date refreshed, and content values are built after the dates are set so they
		// are written.
		if(coupon.getCouponId() == null){
			// this is a new coupon
			String now = CouponUtils.formatDateTime(new Date());
			coupon.setCreateDate(now);
			coupon.setUpdateDate(now);
			
			ContentValues cv = coupon.toContentValues();
			
			long id = database.insert("coupons", null, cv);
			
			if(id > -1){
				coupon.setCouponId(String.valueOf(id));
			}
		} else{
			// an existing coupon
			coupon.setUpdateDate(CouponUtils.formatDateTime(new Date()));
			
			ContentValues cv = coupon.toContentValues();
			
			String[] whereArgs = { coupon.getCouponId() };
			
			database.update("coupons", cv,
					CouponBO.getWhereIdClause(), whereArgs);
			
		}
    }
    
    
    /**
     * Finished sessions, those with an end time, newest start first.
     */
    public ArrayList getCompletedHistory() {
    	ensureOpen();
    	
    	String whereClause = "end_time"
				+ " IS NOT NULL";

		Cursor c = database.query("history",
				CouponHistory.COLUMNS,
				whereClause, null,
				null, null, "start_time DESC");

		ArrayList list = CouponHistory.listFromCursor(c);
		c.close();
		
		return list;
    }
    
    
    /**
     * The active session is one without an end time; if several exist, the one with the latest
     * start time is returned, or null when there is none.
     */
    public CouponHistory getActiveHistory() {
    	ensureOpen();
    	
    	String whereClause = "end_time"
				+ " IS NULL";

		Cursor c = database.query("history",
				CouponHistory.COLUMNS,
				whereClause, null,
				null, null, "start_time DESC");

		CouponHistory history = CouponHistory.firstFromCursor(c);
		c.close();
		
		return history;
    }
    
    
    public void saveHistory(CouponHistory history) {
    	ensureOpen();
    	
    	ContentValues values = history.toContentValues();
		if(history.getHistoryId() == null){
			
			if(history.getStartTime() == null){
				history.setStartTime(CouponUtils.formatDateTime(new Date()));
			}
			// Rebuilt because the start time may have just been defaulted, and the values from the
			// first call would not include it.
			values = history.toContentValues();
			long id = database.insert("history", null,
					values);			
			if(id > -1){
				history.setHistoryId(String.valueOf(id));
			}
		} else{
			String[] whereArgs = { history.getHistoryId() };
			database.update("history",
					values, CouponHistory.whereIdClause(), whereArgs);
		}
    }
    
    
    /**
     * Tolerates a null history as well as an unsaved one.
     */
    public void deleteHistory(CouponHistory history) {
    	ensureOpen();
    	
		if(history != null && history.getHistoryId() != null){
			String[] whereArgs = { history.getHistoryId() };
			database.delete("history",
					CouponHistory.whereIdClause(), whereArgs);
		}
    }
    
    
    /**
     * Delete all coupons.
     */
    public void deleteAllCoupons() {
    	ensureOpen();
    	
		// A null where clause deletes every row of the coupons table.
		database.delete("coupons", null, null);
    }
    
    
    /**
     * erase all previous history
     */
    public void clearHistory() {
    	ensureOpen();
    	
    	int deletedRows = database.delete("history", null, null);
    	
    	// if any row was removed, create a new active one
    	if(deletedRows > 0){
    		try {
				database.execSQL(CouponHistory.insertStatement());
			} catch(Exception e){
				e.printStackTrace();
			}
    	}
    }

}
