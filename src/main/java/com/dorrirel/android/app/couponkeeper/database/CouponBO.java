/*
 * Maps rows of the coupons table to CouponBO objects, which can also be written to and rebuilt
 * from an Android Parcel. Static getters build on first call, then cache, the 28-column CREATE
 * TABLE statement, thirteen CREATE INDEX statements and the "coupon_id = ? " selection.
 * listFromCursor and fromFirstRow pass each row to fromCursorRow, which reads by column position
 * and clears placeholder image names. toContentValues writes every column but the id.
 * writeToParcel and the Parcel constructor, reached through CREATOR and CouponBOCreator, must keep
 * the same field order and types, so a field added to one needs the same place in the other.
 */
package com.dorrirel.android.app.couponkeeper.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CouponBO implements Parcelable {

	// coupon table
	public final static String TABLE_NAME = "coupons";
	// column names
	public final static String COUPON_ID = "coupon_id";
	/**
	 * Uses the same column name that CategoryBO uses for its key column.
	 */
	public final static String CATEGORY_ID = "category_id";
	public final static String SOURCE_ID = "source_id";
	public final static String COUPON_NAME = "coupon_name";
	public final static String COUPON_VALUE = "coupon_value";
	public final static String EXPIRATION_DATE = "expiration_date";
	public final static String COUPON_DETAIL = "coupon_detail";
	public final static String SOURCE_DATE = "source_date";
	public final static String USED_FLAG = "used_flag";
	public final static String USED_DATE = "used_date";
	public final static String QUANTITY = "quantity";
	public final static String QUANTITY_USED = "quantity_used";
	public final static String FAVORITE_LEVEL = "favorite_level";
	public final static String USER_NOTE = "user_note";
	public final static String IMAGE_SMALL = "image_small";
	public final static String IMAGE_ORIGINAL = "image_original";
	public final static String COUPON_DATABAR = "coupon_databar";
	public final static String COUPON_UPC = "coupon_upc";
	public final static String COUPON_OTHER = "coupon_other";
	public final static String MFR_ID = "mfr_id";
	public final static String OFFER_ID = "offer_id";
	public final static String FAMILY_ID = "family_id";
	public final static String MFR_ID_2 = "mfr_id_2";
	public final static String FAMILY_ID_2 = "family_id_2";
	public final static String FAMILY_ID_3 = "family_id_3";
	public final static String MFR_ID_3 = "mfr_id_3";
	public final static String CREATE_DATE = "create_date";
	public final static String UPDATE_DATE = "update_date";
	// column index
	public final static int COUPON_ID_INDEX = 0;
	/**
	 * Positions 0 to 27 follow COLUMN_NAMES and the CREATE TABLE column order, so fromCursorRow
	 * reads correctly from a query projected with COLUMN_NAMES or selecting all columns.
	 * Reordering any one of the three means reordering the other two. MFR_ID_3 comes before
	 * FAMILY_ID_3 here, although the name constants above list them the other way round.
	 */
	public final static int CATEGORY_ID_INDEX = 1;
	public final static int SOURCE_ID_INDEX = 2;
	public final static int COUPON_NAME_INDEX = 3;
	public final static int COUPON_VALUE_INDEX = 4;
	public final static int EXPIRATION_DATE_INDEX = 5;
	public final static int COUPON_DETAIL_INDEX = 6;
	public final static int SOURCE_DATE_INDEX = 7;
	public final static int USED_FLAG_INDEX = 8;
	public final static int USED_DATE_INDEX = 9;
	public final static int QUANTITY_INDEX = 10;
	public final static int QUANTITY_USED_INDEX = 11;
	public final static int FAVORITE_LEVEL_INDEX = 12;
	public final static int USER_NOTE_INDEX = 13;
	public final static int IMAGE_SMALL_INDEX = 14;
	public final static int IMAGE_ORIGINAL_INDEX = 15;
	public final static int COUPON_DATABAR_INDEX = 16;
	public final static int COUPON_UPC_INDEX = 17;
	public final static int COUPON_OTHER_INDEX = 18;
	public final static int MFR_ID_INDEX = 19;
	public final static int OFFER_ID_INDEX = 20;
	public final static int FAMILY_ID_INDEX = 21;
	public final static int MFR_ID_2_INDEX = 22;
	public final static int FAMILY_ID_2_INDEX = 23;
	public final static int MFR_ID_3_INDEX = 24;
	public final static int FAMILY_ID_3_INDEX = 25;
	public final static int CREATE_DATE_INDEX = 26;
	public final static int UPDATE_DATE_INDEX = 27;

	/**
	 * Projection for queries: the cursor column at position i is the one fromCursorRow expects at
	 * the *_INDEX value i.
	 */
	public static final String[] COLUMN_NAMES = new String[] { COUPON_ID,
			CATEGORY_ID, SOURCE_ID, COUPON_NAME, COUPON_VALUE, EXPIRATION_DATE,
			COUPON_DETAIL, SOURCE_DATE, USED_FLAG, USED_DATE, QUANTITY,
			QUANTITY_USED, FAVORITE_LEVEL, USER_NOTE, IMAGE_SMALL,
			IMAGE_ORIGINAL, COUPON_DATABAR, COUPON_UPC, COUPON_OTHER, MFR_ID,
			OFFER_ID, FAMILY_ID, MFR_ID_2, FAMILY_ID_2, MFR_ID_3, FAMILY_ID_3,
			CREATE_DATE, UPDATE_DATE };

	/**
	 * Caches for the static getters, null until the first call builds them; later calls return the
	 * same object.
	 */
	private static String CREATE_TABLE_SQL = null;
	private static ArrayList INDEX_SQL_LIST = null;
	private static String WHERE_ID_CLAUSE = null;

	/**
	 * The id columns are INTEGER here, but the object keeps them as Strings. Value, quantity and
	 * quantity_used default to 0, 1 and 0 when an insert omits them, yet toContentValues always
	 * puts all three, so inserts built from it never fall back on these defaults. Dates are TEXT,
	 * so sorting on them follows string order.
	 */
	public static String getCreateTableSql() {
		if (CREATE_TABLE_SQL == null)
		{
			CREATE_TABLE_SQL = new StringBuffer(300).append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(
					" ( ").append(COUPON_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(CATEGORY_ID).append(" INTEGER, ").append(SOURCE_ID).append(" INTEGER, ").append(COUPON_NAME).append(" TEXT, ").append(COUPON_VALUE).append(
					" INTEGER DEFAULT 0, ").append(EXPIRATION_DATE).append(
					" TEXT, ").append(COUPON_DETAIL).append(" TEXT, ").append(SOURCE_DATE).append(
					" TEXT, ").append(USED_FLAG).append(" INTEGER, ").append(USED_DATE).append(
					" TEXT, ").append(QUANTITY).append(" INTEGER DEFAULT 1, ").append(
					QUANTITY_USED).append(" INTEGER DEFAULT 0, ").append(FAVORITE_LEVEL).append(
					" INTEGER, ")
					.append(USER_NOTE).append(" TEXT,  ").append(IMAGE_SMALL).append(" TEXT, ").append(IMAGE_ORIGINAL).append(
					" TEXT, ").append(COUPON_DATABAR).append(" TEXT, ").append(COUPON_UPC)
					.append(" TEXT, ").append(COUPON_OTHER)
					.append(" TEXT, ").append(MFR_ID)
					.append(" TEXT, ").append(OFFER_ID)
					.append(" TEXT, ").append(FAMILY_ID)
					.append(" TEXT, ").append(MFR_ID_2)
					.append(" TEXT, ").append(FAMILY_ID_2)
					.append(" TEXT, ").append(MFR_ID_3)
					.append(" TEXT, ").append(FAMILY_ID_3)
					.append(" TEXT, ").append(CREATE_DATE).append(
					" TEXT, ").append(UPDATE_DATE).append(
					" TEXT ").append("); ").toString();
		}
		return CREATE_TABLE_SQL;
	}

	/**
	 * Builds thirteen single-column indexes, coupons_INDEX_0 to coupons_INDEX_12, on name,
	 * category, expiration date, favorite level, source and used flag, then the offer id and the
	 * three mfr and family id pairs. IF NOT EXISTS lets the whole list run again on an existing
	 * database without error. The cached list itself is returned, so changes a caller makes to it
	 * persist.
	 */
	public static ArrayList getIndexSqlList() {
		if (INDEX_SQL_LIST == null)
		{
			// The capacity of 13 matches the number of statements added below.
			INDEX_SQL_LIST = new ArrayList(13);

			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_0 ON " + TABLE_NAME + " ( " + COUPON_NAME
					+ " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_1 ON " + TABLE_NAME + " ( " + CATEGORY_ID
					+ " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_2 ON " + TABLE_NAME + " ( " + EXPIRATION_DATE
					+ " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_3 ON " + TABLE_NAME + " ( " + FAVORITE_LEVEL
					+ " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_4 ON " + TABLE_NAME + " ( " + SOURCE_ID + " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_5 ON " + TABLE_NAME + " ( " + USED_FLAG + " ); ");

			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_6 ON " + TABLE_NAME + " ( " + MFR_ID + " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_7 ON " + TABLE_NAME + " ( " + OFFER_ID + " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_8 ON " + TABLE_NAME + " ( " + FAMILY_ID + " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_9 ON " + TABLE_NAME + " ( " + MFR_ID_2 + " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_10 ON " + TABLE_NAME + " ( " + FAMILY_ID_2
					+ " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_11 ON " + TABLE_NAME + " ( " + MFR_ID_3 + " ); ");
			INDEX_SQL_LIST.add(" CREATE INDEX IF NOT EXISTS " + TABLE_NAME
					+ "_INDEX_12 ON " + TABLE_NAME + " ( " + FAMILY_ID_3
					+ " ); ");
		}

		return INDEX_SQL_LIST;
	}

	/**
	 * Has one ? placeholder; callers pass the coupon id as the only selection argument.
	 */
	public static String getWhereIdClause() {
		if (WHERE_ID_CLAUSE == null)
		{
			WHERE_ID_CLAUSE = COUPON_ID + " = ? ";
		}
		return WHERE_ID_CLAUSE;
	}

	// --- private fields ---

	private String couponId;
	private String couponName;
	private String categoryId;
	private int couponValue;
	/**
	 * Kept as the stored text; no date parsing happens in this class.
	 */
	private String expirationDate;
	private String couponDetail;
	private String sourceId;
	private String sourceDate;
	/**
	 * Stored through toContentValues as a Boolean and read from the cursor as true for any
	 * positive integer. It is sent through a Parcel as 1 or 0, and only 1 reads back as true.
	 */
	private boolean usedFlag;
	private String usedDate;
	/**
	 * The table defaults are 1 for quantity and 0 for quantity_used, but an object from the
	 * no-argument constructor starts at 0 for both. No method here relates quantityUsed to
	 * quantity.
	 */
	private int quantity;
	private int quantityUsed;
	private int favoriteLevel;
	private String userNote;
	private String imageSmall;
	private String imageOriginal;
	private String couponDatabar;
	private String couponUpc;
	private String couponOther;
	private String mfrId;
	private String offerId;
	private String familyId;
	private String mfrId2;
	private String familyId2;
	private String mfrId3;
	private String familyId3;
	/**
	 * No method here fills the create and update dates automatically; they hold whatever text
	 * callers set.
	 */
	private String createDate;
	private String updateDate;

	// --- public methods ---

	public CouponBO() {
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(int couponValue) {
		this.couponValue = couponValue;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getCouponDetail() {
		return couponDetail;
	}

	public void setCouponDetail(String couponDetail) {
		this.couponDetail = couponDetail;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceDate() {
		return sourceDate;
	}

	public void setSourceDate(String sourceDate) {
		this.sourceDate = sourceDate;
	}

	public boolean isUsedFlag() {
		return usedFlag;
	}

	public void setUsedFlag(boolean usedFlag) {
		this.usedFlag = usedFlag;
	}

	public String getUsedDate() {
		return usedDate;
	}

	public void setUsedDate(String usedDate) {
		this.usedDate = usedDate;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantityUsed() {
		return quantityUsed;
	}

	public void setQuantityUsed(int quantityUsed) {
		this.quantityUsed = quantityUsed;
	}

	public int getFavoriteLevel() {
		return favoriteLevel;
	}

	public void setFavoriteLevel(int favoriteLevel) {
		this.favoriteLevel = favoriteLevel;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public String getImageOriginal() {
		return imageOriginal;
	}

	public void setImageOriginal(String imageOriginal) {
		this.imageOriginal = imageOriginal;
	}

	public String getCouponDatabar() {
		return couponDatabar;
	}

	public void setCouponDatabar(String couponDatabar) {
		this.couponDatabar = couponDatabar;
	}

	public String getCouponUpc() {
		return couponUpc;
	}

	public void setCouponUpc(String couponUpc) {
		this.couponUpc = couponUpc;
	}

	public String getCouponOther() {
		return couponOther;
	}

	public void setCouponOther(String couponOther) {
		this.couponOther = couponOther;
	}

	public String getMfrId() {
		return mfrId;
	}

	public void setMfrId(String mfrId) {
		this.mfrId = mfrId;
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getMfrId2() {
		return mfrId2;
	}

	public void setMfrId2(String mfrId2) {
		this.mfrId2 = mfrId2;
	}

	public String getFamilyId2() {
		return familyId2;
	}

	public void setFamilyId2(String familyId2) {
		this.familyId2 = familyId2;
	}

	public String getMfrId3() {
		return mfrId3;
	}

	public void setMfrId3(String mfrId3) {
		this.mfrId3 = mfrId3;
	}

	public String getFamilyId3() {
		return familyId3;
	}

	public void setFamilyId3(String familyId3) {
		this.familyId3 = familyId3;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	@Override
	public String toString() {
		// Lists all 28 fields, one labelled field per line with the system line separator; unset
		// strings appear as "null".
		String newLine = System.getProperty("line.separator");
		return new StringBuilder().append(getClass().getName())
				.append(" Object {").append(newLine).append("Coupon Id:     ")
				.append(couponId).append(newLine).append("Coupon Name:   ")
				.append(couponName).append(newLine).append("Cateogry Id:   ")
				.append(categoryId).append(newLine).append("Coupon Value:  ")
				.append(couponValue).append(newLine).append("Exp Date:      ")
				.append(expirationDate).append(newLine).append("Coupon Detail: ")
				.append(couponDetail).append(newLine).append("Source Id:     ")
				.append(sourceId).append(newLine).append("Source Date:   ")
				.append(sourceDate).append(newLine).append("Used Flag:     ")
				.append(usedFlag).append(newLine).append("Used Date:     ")
				.append(usedDate).append(newLine).append("Quantity:      ")
				.append(quantity).append(newLine).append("Qantity(Used): ")
				.append(quantityUsed).append(newLine).append("Favorite:      ")
				.append(favoriteLevel).append(newLine).append("User Note:     ")
				.append(userNote).append(newLine).append("Image(Small):  ").append(
						imageSmall).append(newLine).append("Image(Big):    ").append(
						imageOriginal).append(newLine).append("Databar Code:  ")
				.append(couponDatabar).append(newLine).append("UPC Code:      ")
				.append(couponUpc).append(newLine).append("Other Code:    ")
				.append(couponOther).append(newLine).append("MFR Id:        ")
				.append(mfrId).append(newLine).append("Offer Id:      ").append(
						offerId).append(newLine).append("Family Id:     ").append(
						familyId).append(newLine).append("MFR Id 2:      ").append(
						mfrId2).append(newLine).append("Family Id 2:   ").append(
						familyId2).append(newLine).append("MFR Id 3:      ")
				.append(mfrId3).append(newLine).append("Family Id 3:   ").append(
						familyId3).append(newLine).append("Create Date:   ").append(
						createDate).append(newLine).append("Update Date:   ")
				.append(updateDate).append(newLine).append("}").toString();
	}

	// ===========================================================
	// Parcelable methods
	// ===========================================================

	public int describeContents() {
		// Returns 0, which sets no content flags: only strings and ints are written, with no file
		// descriptors.
		return 0;
	}

	/**
	 * Writes all 28 fields in the order the Parcel constructor reads them, which is not the column
	 * order, and ignores flags. Null strings survive, since Parcel writes and reads null strings.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(couponId);
		dest.writeString(couponName);
		dest.writeString(categoryId);
		dest.writeInt(couponValue);
		dest.writeString(expirationDate);
		dest.writeString(couponDetail);
		dest.writeString(sourceId);
		dest.writeString(sourceDate);
		// The boolean goes out as 1 or 0 through writeInt; the constructor maps only 1 back to
		// true.
		dest.writeInt(usedFlag ? 1 : 0);
		dest.writeString(usedDate);
		dest.writeInt(quantity);
		dest.writeInt(quantityUsed);
		dest.writeInt(favoriteLevel);
		dest.writeString(userNote);
		dest.writeString(imageSmall);
		dest.writeString(imageOriginal);
		dest.writeString(couponDatabar);
		dest.writeString(couponUpc);
		dest.writeString(couponOther);
		dest.writeString(mfrId);
		dest.writeString(offerId);
		dest.writeString(familyId);
		dest.writeString(mfrId2);
		dest.writeString(familyId2);
		dest.writeString(mfrId3);
		dest.writeString(familyId3);
		dest.writeString(createDate);
		dest.writeString(updateDate);
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild Parcelable objects; this one
	 * ends in the Parcel constructor below.
	 */
	public static final Parcelable.Creator CREATOR = new CouponBOCreator();

	/**
	 * Package-private, so CouponBOCreator in this package can call it. Each read must match the
	 * write at the same place in writeToParcel, in both order and type. One missing or extra read
	 * shifts every later field.
	 */
	CouponBO(Parcel in) {
		this.couponId = in.readString();
		this.couponName = in.readString();
		this.categoryId = in.readString();
		this.couponValue = in.readInt();
		this.expirationDate = in.readString();
		this.couponDetail = in.readString();
		this.sourceId = in.readString();
		this.sourceDate = in.readString();
		// Only 1 counts as true here, while fromCursorRow treats any positive value as true.
		this.usedFlag = (in.readInt() == 1);
		this.usedDate = in.readString();
		this.quantity = in.readInt();
		this.quantityUsed = in.readInt();
		this.favoriteLevel = in.readInt();
		this.userNote = in.readString();
		this.imageSmall = in.readString();
		this.imageOriginal = in.readString();
		this.couponDatabar = in.readString();
		this.couponUpc = in.readString();
		this.couponOther = in.readString();
		this.mfrId = in.readString();
		this.offerId = in.readString();
		this.familyId = in.readString();
		this.mfrId2 = in.readString();
		this.familyId2 = in.readString();
		this.mfrId3 = in.readString();
		this.familyId3 = in.readString();
		this.createDate = in.readString();
		this.updateDate = in.readString();
	}

	/**
	 * Return the latest data value (all fields except the coupon id) stored in
	 * the instance of this class as ContentValues
	 * 
	 * @return All data field values of this class Object, except the coupon
	 *         id, stored as ContentValues
	 */
	public ContentValues toContentValues() {
		// Every column but the id is always put, nulls included. An update using these values and
		// getWhereIdClause therefore sets a column to NULL wherever the object field is null.
		// category_id and source_id go in as Strings; with INTEGER affinity on those columns,
		// SQLite stores numeric text as integers.
		ContentValues values = new ContentValues();

		// The order of puts does not matter, because ContentValues is keyed by column name.
		values.put(CATEGORY_ID, getCategoryId());
		values.put(SOURCE_ID, getSourceId());
		values.put(COUPON_NAME, getCouponName());
		values.put(COUPON_VALUE, getCouponValue());
		values.put(EXPIRATION_DATE, getExpirationDate());
		values.put(COUPON_DETAIL, getCouponDetail());
		values.put(SOURCE_DATE, getSourceDate());
		// Put as a Boolean; fromCursorRow reads it back with getInt.
		values.put(USED_FLAG, isUsedFlag());
		values.put(USED_DATE, getUsedDate());
		values.put(QUANTITY, getQuantity());
		values.put(QUANTITY_USED, getQuantityUsed());
		values.put(FAVORITE_LEVEL, getFavoriteLevel());
		values.put(USER_NOTE, getUserNote());
		values.put(IMAGE_SMALL, getImageSmall());
		values.put(IMAGE_ORIGINAL, getImageOriginal());
		values.put(COUPON_DATABAR, getCouponDatabar());
		values.put(COUPON_UPC, getCouponUpc());
		values.put(COUPON_OTHER, getCouponOther());
		values.put(MFR_ID, getMfrId());
		values.put(OFFER_ID, getOfferId());
		values.put(FAMILY_ID, getFamilyId());
		values.put(MFR_ID_2, getMfrId2());
		values.put(FAMILY_ID_2, getFamilyId2());
		values.put(MFR_ID_3, getMfrId3());
		values.put(FAMILY_ID_3, getFamilyId3());
		values.put(CREATE_DATE, getCreateDate());
		values.put(UPDATE_DATE, getUpdateDate());

		return values;
	}

	/**
	 * Factory method to create a list of CouponBO objects from a Cursor
	 * selection (all fields)
	 * 
	 * @param cursor
	 *            The Cursor for selection
	 * @return The list of CouponBO objects with property(field) data from
	 *         selection found
	 */
	public static ArrayList listFromCursor(Cursor cursor) {
		// moveToNext begins after the current position, so a fresh cursor (position -1) yields
		// every row, but one already moved yields only later rows. An empty cursor gives an empty
		// list, never null.
		ArrayList list = new ArrayList();
		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				list.add(fromCursorRow(cursor));
			}
		}
		return list;
	}

	/**
	 * Factory method to create CouponBO object from the top row of a Cursor
	 * selection (all fields)
	 * 
	 * @param cursor
	 *            The Cursor for selection
	 * @return New CouponBO object with property(field) data from the top row
	 *         found
	 */
	public static CouponBO fromFirstRow(Cursor cursor) {
		// Returns null for an empty cursor; otherwise moveToFirst rewinds from any position and
		// only the first row is mapped.
		CouponBO bo = null;
		if (cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				bo = fromCursorRow(cursor);
			}
		}
		return bo;
	}

	/**
	 * Factory method to create CouponBO object from the current row of a Cursor
	 * selection (all fields)
	 * 
	 * @param cursor
	 *            The Cursor for selection
	 * @return New CouponBO object with property(field) data from Row pointed by
	 *         Cursor
	 */
	private static CouponBO fromCursorRow(Cursor cursor) {
		// Maps the current row without moving the cursor, reading every column by its *_INDEX
		// position.
		CouponBO bo = new CouponBO();

		bo.setCouponId(cursor.getString(COUPON_ID_INDEX));
		// Ids are read with getString, so an INTEGER value comes back as its decimal text, e.g. 7
		// as "7".
		bo.setCategoryId(cursor.getString(CATEGORY_ID_INDEX));
		bo.setSourceId(cursor.getString(SOURCE_ID_INDEX));
		bo.setCouponName(cursor.getString(COUPON_NAME_INDEX));
		// Read with getInt; a row inserted without a value holds the table default 0.
		bo.setCouponValue(cursor.getInt(COUPON_VALUE_INDEX));
		bo.setExpirationDate(cursor.getString(EXPIRATION_DATE_INDEX));
		bo.setCouponDetail(cursor.getString(COUPON_DETAIL_INDEX));
		bo.setSourceDate(cursor.getString(SOURCE_DATE_INDEX));
		// The > 0 test makes any positive value true, so 1 and 2 both read as used, while 0 or -1
		// read as unused.
		bo.setUsedFlag(cursor.getInt(USED_FLAG_INDEX) > 0);
		bo.setUsedDate(cursor.getString(USED_DATE_INDEX));
		bo.setQuantity(cursor.getInt(QUANTITY_INDEX));
		bo.setQuantityUsed(cursor.getInt(QUANTITY_USED_INDEX));
		bo.setFavoriteLevel(cursor.getInt(FAVORITE_LEVEL_INDEX));
		bo.setUserNote(cursor.getString(USER_NOTE_INDEX));
		bo.setImageSmall(cursor.getString(IMAGE_SMALL_INDEX));
		bo.setImageOriginal(cursor.getString(IMAGE_ORIGINAL_INDEX));
		bo.setCouponDatabar(cursor.getString(COUPON_DATABAR_INDEX));
		bo.setCouponUpc(cursor.getString(COUPON_UPC_INDEX));
		bo.setCouponOther(cursor.getString(COUPON_OTHER_INDEX));
		bo.setMfrId(cursor.getString(MFR_ID_INDEX));
		bo.setOfferId(cursor.getString(OFFER_ID_INDEX));
		bo.setFamilyId(cursor.getString(FAMILY_ID_INDEX));
		bo.setMfrId2(cursor.getString(MFR_ID_2_INDEX));
		bo.setFamilyId2(cursor.getString(FAMILY_ID_2_INDEX));
		bo.setMfrId3(cursor.getString(MFR_ID_3_INDEX));
		bo.setFamilyId3(cursor.getString(FAMILY_ID_3_INDEX));
		bo.setCreateDate(cursor.getString(CREATE_DATE_INDEX));
		bo.setUpdateDate(cursor.getString(UPDATE_DATE_INDEX));
		// temporary image names are not kept as real images
		if("tmp.jpg".equals(bo.getImageOriginal()) ||
				"tmpsmall.jpg".equals(bo.getImageSmall()))
		{
			// If either name matches, both fields are cleared: an original "a.jpg" with small
			// "tmpsmall.jpg" leaves both null. Only objects built from a cursor go through this,
			// not Parcel copies.
			bo.setImageSmall(null);
			bo.setImageOriginal(null);
		}
		return bo;
	}

}
