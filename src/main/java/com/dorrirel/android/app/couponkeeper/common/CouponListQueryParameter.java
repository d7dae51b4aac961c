/*
 * Carries the filter and sort choices for a coupon list query as int codes plus a source date and
 * a keyword, and passes them between components as a Parcelable. newDefault sets the starting
 * choices, and copy duplicates a query field by field. writeToParcel and the Parcel constructor
 * must write and read the seven fields in the same order.
 */
package com.dorrirel.android.app.couponkeeper.common;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponListQueryParameter implements Parcelable {

	// LIST TYPE
	public static final int LIST_TYPE_ACTIVE = 0;
	/**
	 * The list type codes are not consecutive, and the setters store any int without checking it
	 * against these constants.
	 */
	public static final int LIST_TYPE_EXPIRED = 1;
	public static final int LIST_TYPE_USED = 2;
	public static final int LIST_TYPE_INACTIVE = 5;
	public static final int LIST_TYPE_ARCHIVED = 9;

	// FAVORITE FILTER
	public static final int FAVORITE_FILTER_ANY = 0;
	public static final int FAVORITE_FILTER_YES = 1;
	public static final int FAVORITE_FILTER_NO = 2;
	public static final int FAVORITE_FILTER_OTHER = 3;

	// SORT BY
	public static final int SORT_BY_DEFAULT = 0;
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_DATE = 2;
	public static final int SORT_BY_EXPIRY = 3;
	public static final int SORT_BY_SOURCE = 4;
	public static final int SORT_BY_CATEGORY = 5;

	public static final int CATEGORY_FILTER_NONE = -1;

	public static final int SOURCE_FILTER_NONE = -1;

	// Parcelable
	public static final Parcelable.Creator CREATOR = new CouponListQueryParameterCreator();

	// List Type
	private int listType;
	// Sort By
	private int sortBy;
	// Favorite Filter
	private int favoriteFilter;
	// Category Filter
	private int categoryFilter;
	// Source Filter
	private int sourceFilter;
	// Filter Date
	private String srcDate;
	// Keyword
	private String queryKeyword;

	/**
	 * Leaves every int at 0 and both strings null; 0 matches the ACTIVE, ANY and DEFAULT codes but
	 * not the -1 that means no category or source filter, which only newDefault sets.
	 */
	public CouponListQueryParameter() {
	}

	/**
	 * srcDate and queryKeyword are left null.
	 */
	public static CouponListQueryParameter newDefault() {
		CouponListQueryParameter result = new CouponListQueryParameter();

		result.setListType(CouponListQueryParameter.LIST_TYPE_ACTIVE);
		result.setSortBy(CouponListQueryParameter.SORT_BY_DEFAULT);
		result.setFavoriteFilter(CouponListQueryParameter.FAVORITE_FILTER_ANY);
		result.setCategoryFilter(CouponListQueryParameter.CATEGORY_FILTER_NONE);
		result.setSourceFilter(CouponListQueryParameter.SOURCE_FILTER_NONE);

		return result;
	}

	/**
	 * Each field is overwritten after newDefault, so the result equals this query; the two strings
	 * are the same String objects, which cannot change.
	 */
	public CouponListQueryParameter copy() {
		CouponListQueryParameter result = CouponListQueryParameter
				.newDefault();

		result.setListType(this.getListType());
		result.setSortBy(this.getSortBy());
		result.setCategoryFilter(this.getCategoryFilter());
		result.setFavoriteFilter(this.getFavoriteFilter());
		result.setSrcDate(this.getSrcDate());
		result.setSourceFilter(this.getSourceFilter());
		result.setQueryKeyword(this.getQueryKeyword());

		return result;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public int getFavoriteFilter() {
		return favoriteFilter;
	}

	public void setFavoriteFilter(int favoriteFilter) {
		this.favoriteFilter = favoriteFilter;
	}

	public int getCategoryFilter() {
		return categoryFilter;
	}

	public void setCategoryFilter(int categoryFilter) {
		this.categoryFilter = categoryFilter;
	}

	public int getSourceFilter() {
		return sourceFilter;
	}

	public void setSourceFilter(int sourceFilter) {
		this.sourceFilter = sourceFilter;
	}

	public String getSrcDate() {
		return srcDate;
	}

	public void setSrcDate(String srcDate) {
		this.srcDate = srcDate;
	}

	public String getQueryKeyword() {
		return queryKeyword;
	}

	public void setQueryKeyword(String queryKeyword) {
		this.queryKeyword = queryKeyword;
	}

	/**
	 * Nothing here writes file descriptors, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is what the Parcel constructor reads back: five ints, then srcDate and
	 * queryKeyword, either of which may be null for Parcel.writeString.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.listType);
		dest.writeInt(this.sortBy);
		dest.writeInt(this.favoriteFilter);
		dest.writeInt(this.categoryFilter);
		dest.writeInt(this.sourceFilter);
		dest.writeString(this.srcDate);
		dest.writeString(this.queryKeyword);
	}

	/**
	 * Package-private and reached through CREATOR; it reads in exactly the writeToParcel order, so
	 * adding a field means changing both methods.
	 */
	CouponListQueryParameter(Parcel in) {
		this.listType = in.readInt();
		this.sortBy = in.readInt();
		this.favoriteFilter = in.readInt();
		this.categoryFilter = in.readInt();
		this.sourceFilter = in.readInt();
		this.srcDate = in.readString();
		this.queryKeyword = in.readString();
	}

	/**
	 * Lists all seven fields on separate lines using the system line separator; null strings print
	 * as null.
	 */
	@Override
	public String toString() {
		String newLine = System.getProperty("line.separator");
		StringBuilder result = new StringBuilder();
		String className = getClass().getName();
		result.append(className).append(" Object {").append(newLine);

		result.append("List Type:     ").append(listType).append(newLine);
		result.append("Sort By:       ").append(this.sortBy).append(newLine);
		result.append("Filte Favorite:").append(this.favoriteFilter)
				.append(newLine);
		result.append("Filte Category:").append(this.categoryFilter)
				.append(newLine);
		result.append("Filte Source:  ").append(this.sourceFilter)
				.append(newLine);
		result.append("Filte SrcDate: ").append(this.srcDate).append(newLine);
		result.append("Query Keyword: ").append(this.queryKeyword)
				.append(newLine);

		result.append("}");
		return result.toString();
	}
}
