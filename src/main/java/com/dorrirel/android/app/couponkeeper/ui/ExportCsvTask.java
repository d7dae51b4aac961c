/*
 * Exports coupons chosen by a CouponListQueryParameter to the fixed csv path on a background
 * thread. The error message, or null, is handed to onPostExecute. That method runs on the UI
 * thread, hides the loading indicator, and then either sends the CSV e-mail or shows the error
 * text.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

final class ExportCsvTask extends AsyncTask<CouponListQueryParameter, Object, String> {
    final DataManagementFragment owner;

    ExportCsvTask(DataManagementFragment fragment) {
        owner = fragment;
    }

    protected final String doInBackground(CouponListQueryParameter... parameters) {
        String result = null;
        try {
            // Only the first parameter is used and is passed straight to exportCsv. Any failure,
            // including a missing argument, is caught and reported below.
            CouponListQueryParameter parameter = parameters[0];
            CouponImportExport.getInstance().exportCsv(parameter, "CouponKeeper/CouponExport.csv");
        } catch(Exception e) {
            e.printStackTrace();
            result = e.getMessage();
            if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
                result = e.toString();
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(String result) {
        owner.hideLoading();
        // Success is judged only by the result string. An exception with an empty message has
        // already been replaced by its toString, so it cannot pass as success.
        if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
            // no error occurred
            owner.sendExportCsvEmail();
        } else {
            owner.showExportError(result);
        }
    }
}
