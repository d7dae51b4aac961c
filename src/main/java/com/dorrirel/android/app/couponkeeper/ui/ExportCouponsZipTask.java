/*
 * Same background flow as the backup task, but it writes to the fixed zip path. On success it
 * calls showExportComplete instead of sending an e-mail. A null or empty result means success. Any
 * other string is passed to showExportError after the loading indicator has been hidden.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

final class ExportCouponsZipTask extends AsyncTask<Boolean, Object, String> {
    final DataManagementFragment owner;

    ExportCouponsZipTask(DataManagementFragment fragment) {
        owner = fragment;
    }

    protected final String doInBackground(Boolean... flags) {
        String result = null;
        try {
            // Reads only index 0. A missing or null first argument throws inside the try block and
            // is turned into an error message, not a crash.
            boolean includeImage = flags[0];
            CouponImportExport.getInstance().exportZip(includeImage,
                    false, false, "CouponKeeper/CouponExport.zip");
        } catch(Exception e) {
            e.printStackTrace();
            result = e.getMessage();
            // An empty message is replaced by toString, so a failed export never returns an empty
            // string that would look like success.
            if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
                result = e.toString();
            }
        }

        return result;
    }


    protected final void onPostExecute(String result) {
        owner.hideLoading();
        if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
            owner.showExportComplete();
        } else {
            owner.showExportError(result);
        }
    }
}
