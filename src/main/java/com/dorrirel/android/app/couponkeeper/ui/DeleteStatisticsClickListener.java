/*
 * Dialog handler that calls only resetDatabase on CouponImportExport and then shows a long success
 * toast on the fragment's activity. Unlike the other delete handlers, it does not clear the cache
 * or reschedule the alarm.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

final class DeleteStatisticsClickListener implements
		DialogInterface.OnClickListener {
    final DataManagementFragment owner;

    DeleteStatisticsClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        CouponImportExport.getInstance().resetDatabase();
        Toast.makeText(owner.getActivity(), R.string.setting_data_deleted_statistics_successful, Toast.LENGTH_LONG).show();
    }
}
