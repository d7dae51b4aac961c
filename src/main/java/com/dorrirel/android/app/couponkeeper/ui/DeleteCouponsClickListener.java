/*
 * Dialog handler that calls only clearCache on CouponImportExport, not resetDatabase. It then
 * shows a long success toast on the fragment's activity and reschedules the alarm through
 * CouponAppManager. The which argument is ignored.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

final class DeleteCouponsClickListener implements
		DialogInterface.OnClickListener {
    final DataManagementFragment owner;

     DeleteCouponsClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        CouponImportExport.getInstance().clearCache();
        Toast.makeText(owner.getActivity(), R.string.setting_data_deleted_coupon_successful, Toast.LENGTH_LONG).show();

        CouponAppManager.getInstance().scheduleAlarm();
    }
}
