/*
 * Runs importFile on a background thread and writes the returned count into the fragment's
 * importedCount field. onPostExecute then hides the loading indicator and shows either the
 * import-complete or the import-error screen. A null or empty result string means success.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

/**
 * Imports the given file and stores the imported count on the fragment.
 */
final class ImportFileTask extends AsyncTask<String, Object, String> {
    final DataManagementFragment owner;

    ImportFileTask(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    protected final String doInBackground(String... fileNames) {
        String result = null;
        try {
            int importedCount = CouponImportExport.getInstance().importFile(fileNames[0]);
            // Written on the background thread. AsyncTask runs onPostExecute after doInBackground
            // returns, so the count is set before showImportComplete is called. On failure the
            // field keeps its previous value.
            owner.importedCount = importedCount;
        } catch(Exception e) {
            e.printStackTrace();
            result = e.getMessage();
            // An empty exception message is replaced by toString, so a failed import is never
            // mistaken for success.
            if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
                result = e.toString();
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(String result) {
        owner.hideLoading();
        if(android.support.v4.a.CommonUtils.isEmptyString(result)) {
            owner.showImportComplete();
        } else {
            owner.showImportError(result);
        }
    }
}
