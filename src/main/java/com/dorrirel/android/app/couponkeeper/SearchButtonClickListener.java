/*
 * Click handler that forwards any click on its view to the search activity's submitSearch. The
 * clicked view itself is not used.
 */
package com.dorrirel.android.app.couponkeeper;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {

    final CouponCodeSearchActivity activity;

    SearchButtonClickListener(CouponCodeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.submitSearch();
    }
}
