package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;
import android.widget.AdapterView;

final class DetailMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final CouponDetailFragment owner;

	DetailMenuItemClickListener(CouponDetailFragment detailFragment) {
		owner = detailFragment;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The popup is dismissed first, so it closes even for a row that matches no menu constant.
		owner.menuPopup.dismiss();
		if (position == CouponDetailFragment.MENU_DELETE)
			owner.confirmDelete();
		else
		if (position == CouponDetailFragment.MENU_REDEEM)
			owner.toggleRedeemed();
		else
		if (position == CouponDetailFragment.MENU_CLONE)
			owner.openClone();
	}
}
