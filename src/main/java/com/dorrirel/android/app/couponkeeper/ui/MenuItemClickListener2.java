package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {
	final CouponDetailFragment owner;

	MenuItemClickListener2(CouponDetailFragment detailFragment) {
		owner = detailFragment;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		owner.menuPopup.dismiss();
		if (i == CouponDetailFragment.FILTER_ALL)
			owner.confirmDelete();
		else
		if (i == CouponDetailFragment.FILTER_ACTIVE)
			owner.toggleRedeemed();
		else
		if (i == CouponDetailFragment.FILTER_EXPIRED)
			owner.openClone();
	}
}
