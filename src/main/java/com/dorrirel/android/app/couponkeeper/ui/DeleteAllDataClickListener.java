/*
 * Dialog handler that calls clearCache and then resetDatabase on the shared CouponImportExport
 * instance. It then shows a long success toast on the fragment's activity and finally asks
 * CouponAppManager to schedule the alarm.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

final class DeleteAllDataClickListener implements
		DialogInterface.OnClickListener {
    final DataManagementFragment owner;

    DeleteAllDataClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    /**
     * The which argument is never inspected, so any button wired to this listener runs the full
     * sequence below.
     */
    public final void onClick(DialogInterface dialog, int which) {
        CouponImportExport exportInstance = CouponImportExport.getInstance();
        exportInstance.clearCache();
        exportInstance.resetDatabase();
        Toast.makeText(owner.getActivity(), R.string.setting_data_deleted_all_successful, Toast.LENGTH_LONG).show();

        // Runs last, only after both the cache clear and the database reset have returned without
        // throwing.
        CouponAppManager.getInstance().scheduleAlarm();
    }
}
