/*
 * Downloads a URL on a background thread and feeds the stream straight into the coupon importer,
 * storing the imported count on the activity. downloadFile returns null on success or an error
 * message on failure. Any failure also records the URL and the stack trace in CouponAppManager. On
 * the main thread, showDownloadResult hides the loading indicator and finishes the activity with
 * either the count or the message.
 */
package com.dorrirel.android.app.couponkeeper;

import android.os.AsyncTask;
import android.support.v4.a.CommonUtils;

import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.ErrorMessages;
import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

final class UrlDownloadTask extends AsyncTask {

    final CouponBulkImportActivity activity;

    UrlDownloadTask(CouponBulkImportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The raw task gets its URL in an Object[]. Only the first element is used.
        return downloadFile((String)params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        showDownloadResult((String)result);
    }

    protected final String downloadFile(String... urls) {
        String errmsg;
        InputStream contentStream = null;

        errmsg = null;

        try {
            try {
                URL url = new URL(urls[0]);
                url.openConnection().connect();
                contentStream = url.openStream();
            }
            catch(IOException ioexception) {
                String err;

                err = ioexception.getMessage();
                if(CommonUtils.isEmptyString(err))
                    err = ioexception.toString();
                // A connection failure is rethrown with the ErrorMessages.connectionError prefix,
                // so the outer handler reports it with that prefix. An IOException with an empty
                // message is described by its toString instead.
                throw new Exception(ErrorMessages.connectionError + err);
            }

            // Errors thrown by the importer reach the handler below without the connection prefix.
            activity.importedCount = CouponImportExport.getInstance().importStream(contentStream);
        }
        catch(Exception e) {
        	// On any failure the URL and the stack trace are stored in the app manager for the
        	// error report.
        	CouponAppManager.getInstance().setFailedImportUrl(urls[0]);
        	String stackTrace = null;
        	if(e != null) {
        		StringWriter writer = new StringWriter();
        		e.printStackTrace(new PrintWriter(writer));
        		stackTrace = writer.toString();
        	}
        	CouponAppManager.getInstance().setImportErrorTrace(stackTrace);
        	
        	e.printStackTrace();
            errmsg = e.getMessage();
            if(CommonUtils.isEmptyString(errmsg))
                errmsg = e.toString();
        }
        finally {
            // Once opened, the stream is closed on every path. A failure while closing is ignored
            // and does not change the returned message.
            if(contentStream != null)
                try {
                    contentStream.close();
                }
                catch(Exception closeException) { }
        }

        return errmsg;
    }

    protected final void showDownloadResult(String errmsg) {
        activity.hideLoading();
        // A null or empty message counts as success.
        if(CommonUtils.isEmptyString(errmsg)){
            activity.finishWithCount();
        }
        else {
            activity.finishWithError(errmsg);
        }
    }
}
