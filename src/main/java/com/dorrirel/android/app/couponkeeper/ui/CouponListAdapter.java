package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;

import java.util.ArrayList;

/**
 * List adapter for coupon rows, padded with id-less placeholder coupons up to a page of rows.
 */
public final class CouponListAdapter extends ArrayAdapter {

	/**
	 * pageSize is the target row count. loadedCount is the number of real coupons from the last
	 * setItems, with placeholders excluded.
	 */
	final CouponListFragment fragment;
	int pageSize;
	int loadedCount;

	public CouponListAdapter(CouponListFragment listFragment, Context context) {
		super(context, 0);
		fragment = listFragment;
	}

	@Override
	public boolean isEnabled(int position) {
		// Placeholder rows have no id, so they cannot be clicked.
		return ((CouponBO) getItem(position)).getCouponId() != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.coupon_list_row, null);
		}
		// A recycled view may have been hidden for a placeholder, so it is made visible again
		// before reuse.
		convertView.setVisibility(View.VISIBLE);
		CouponBO coupon = (CouponBO) getItem(position);
		// Placeholders keep their row height but show nothing, which pads the list out to a full
		// page.
		if (coupon.getCouponId() == null) {
			convertView.setVisibility(View.INVISIBLE);
			return convertView;
		}
		((TextView) convertView.findViewById(R.id.coupon_list_row_name)).setText(coupon.getCouponName());
		((TextView) convertView.findViewById(R.id.coupon_list_row_value)).setText(CouponUtils.formatCents(coupon.getCouponValue()));
		((TextView) convertView.findViewById(R.id.coupon_list_row_expiry)).setText("Expires: " + CouponUtils.toDisplayDate(coupon.getExpirationDate()));
		int[] favoriteImgs = new int[] {R.drawable.list_favorite_0, R.drawable.list_favorite_1, R.drawable.list_favorite_2,
				R.drawable.list_favorite_3, R.drawable.list_favorite_4, R.drawable.list_favorite_5};
		// Levels outside 0..5 fall back to 0, so a bad value cannot index past favoriteImgs. For
		// example, a level of 7 shows list_favorite_0.
		int favLevel = coupon.getFavoriteLevel() >= 0 && coupon.getFavoriteLevel() <= 5 ? coupon.getFavoriteLevel() : 0;
		((ImageView) convertView.findViewById(R.id.coupon_list_row_favorite)).setImageResource(favoriteImgs[favLevel]);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.coupon_list_row_icon);
		// If no small image file exists, the row shows the default icon. Otherwise the file is
		// decoded on every bind.
		String smallFilePath = CouponAppManager.getInstance().getExistingFilePath(coupon.getImageSmall());
		if (smallFilePath == null) {
			iconView.setImageResource(R.drawable.coupon_default_img);
		} else {
			iconView.setImageBitmap(BitmapFactory.decodeFile(smallFilePath));
		}
		return convertView;
	}

	/**
	 * Items are cleared at once and filled again on the main thread by LoadCouponListTask.
	 */
	public void reload(CouponListQueryParameter queryParameter, int count) {
		clear();
		pageSize = count;
		// The flag and the loading view are set before the task starts, so the loading view shows
		// while the list is empty.
		fragment.loadingVisible = true;
		fragment.loadingView.setVisibility(View.VISIBLE);
		new LoadCouponListTask(this).execute(queryParameter);
	}

	/**
	 * Rows are appended to what the adapter already holds; reload clears it first.
	 */
	public void setItems(ArrayList list) {
		loadedCount = list.size();
		for (Object bo : list) {
			add(bo);
		}
		// Padding is added only when at least one coupon loaded, so an empty result stays empty
		// instead of becoming a page of blanks. For example, 3 loaded coupons with pageSize 8 add
		// 5 placeholders.
		for (int i = loadedCount; loadedCount > 0 && i < pageSize; i++) {
			add(new CouponBO());
		}
		fragment.updateTitleCount(loadedCount);
		fragment.hideLoadingView();
		fragment.restoreListState();
	}

	/**
	 * Grows or trims the placeholder rows at the end to the new page size.
	 */
	public void setPageSize(int count) {
		pageSize = count;
		if (loadedCount > 0) {
			for (int i = getCount(); i < pageSize; i++) {
				add(new CouponBO());
			}
			// Rows are trimmed from the end but never below loadedCount, so real coupons are never
			// removed. For example, 10 rows with 3 loaded and pageSize 5 removes 5 placeholders.
			for (int i = getCount(); i > Math.max(pageSize, loadedCount); i--) {
				remove(getItem(i - 1));
			}
		}
	}
}
