/*
 * Runs a zip export to the fixed ck2s path on a background thread and reports back on the UI
 * thread. doInBackground returns null on success or an error message on failure. onPostExecute
 * hides the fragment's loading indicator and then either sends the backup e-mail or shows the
 * error.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

final class ExportBackupTask extends AsyncTask<Boolean, Object, String> {
    final DataManagementFragment owner;

    ExportBackupTask(DataManagementFragment fragment) {
        owner = fragment;
    }

    protected final String doInBackground(Boolean... flags) {
        String result = null;
        try {
            // Only the first argument is read. Calling execute with no arguments, or with a null
            // Boolean, throws inside the try block, and the failure is reported as an error.
            boolean includeImage = flags[0];
            CouponImportExport.getInstance().exportZip(includeImage,false,false,"CouponKeeper/CouponExport.ck2s");
        } catch(Exception e) {
            e.printStackTrace();
            result = e.getMessage();
            // An exception with an empty message falls back to toString, which includes the class
            // name, so the result still signals a failure.
            if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
                result = e.toString();
            }
        }

        return result;
    }


    protected final void onPostExecute(String result) {
        owner.hideLoading();
        if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
            // no error occurred
            owner.sendExportBackupEmail();
        } else {
            owner.showExportError(result);
        }
    }
}
