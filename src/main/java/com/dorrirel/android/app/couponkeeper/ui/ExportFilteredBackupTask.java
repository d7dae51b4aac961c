package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

/**
 * Writes the .ck2s export in the background, then emails it on success or shows the error on the
 * UI thread.
 */
final class ExportFilteredBackupTask extends AsyncTask<Boolean, Object, String> {
    final DataManagementFragment owner;

    ExportFilteredBackupTask(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    /**
     * Needs two Boolean arguments: index 0 is the image flag and index 1 is the filter flag. Fewer
     * than two throws before the try ends, and the failure is reported as an error.
     */
    protected final String doInBackground(Boolean... flags) {
        // The result stays null on success; only the catch block sets it.
        String result = null;
        try {
            // Unboxing a null element throws NullPointerException inside the try, so it is
            // reported like any other export failure.
            boolean includeImage = flags[0];
            boolean hasFilter = flags[1];
            // The second argument is always true here, while hasFilter comes from the caller's
            // second Boolean.
            CouponImportExport.getInstance().exportZip(includeImage,true,hasFilter,"CouponKeeper/CouponExport.ck2s");
        } catch(Exception e) {
            e.printStackTrace();
            // Returns null on success and a non-empty message on failure, because onPostExecute
            // reads an empty result as success.
            result = e.getMessage();
            if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
                result = e.toString();
            }
        }

        return result;
    }


    protected final void onPostExecute(String result) {
        // The loading indicator is hidden first, so it closes on both success and failure.
        owner.hideLoading();
        if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
            // no error occurred
            owner.sendExportBackupEmail();
        } else {
            owner.showExportError(result);
        }
    }
}
