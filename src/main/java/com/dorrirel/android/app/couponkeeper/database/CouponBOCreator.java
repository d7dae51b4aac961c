/*
 * Rebuilds CouponBO objects for CouponBO.CREATOR: createFromParcel calls the package-private
 * Parcel constructor, and newArray returns a CouponBO array of the requested size with every entry
 * null.
 */
package com.dorrirel.android.app.couponkeeper.database;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponBOCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return this.fromParcel(in);
	}
	@Override
	public final Object[] newArray(int size) {
		return this.newCouponBOArray(size);
	}

	public final CouponBO fromParcel(Parcel in) {
		return new CouponBO(in);
	}

	public final CouponBO[] newCouponBOArray(int size) {
		return new CouponBO[size];
	}

}
