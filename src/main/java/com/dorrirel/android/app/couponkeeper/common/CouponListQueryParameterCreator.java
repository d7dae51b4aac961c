package com.dorrirel.android.app.couponkeeper.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds CouponListQueryParameter from a Parcel. newArray returns an
 * array of nulls of the given size.
 */
final class CouponListQueryParameterCreator implements Parcelable.Creator<CouponListQueryParameter>
{
	@Override
	public final CouponListQueryParameter createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public final CouponListQueryParameter[] newArray(int size) {
		return createArray(size);
	}

	public final CouponListQueryParameter create(Parcel parcel) {
		return new CouponListQueryParameter(parcel);
	}

	public final CouponListQueryParameter[] createArray(int size) {
		return new CouponListQueryParameter[size];
	}
}
