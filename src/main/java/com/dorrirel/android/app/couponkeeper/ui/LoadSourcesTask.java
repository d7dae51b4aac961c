/*
 * Loads the sources from the database on a background thread, then hands the list to the adapter
 * on the UI thread, where populate adds the rows and fillers.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

final class LoadSourcesTask extends AsyncTask {
    final SourceListAdapter owner;

    @Override
    protected final Object doInBackground(Object ... params) {
        // The cast holds because reload passes a Void array to execute.
        return loadSources((Void[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        applyResult((ArrayList) result);
    }

    LoadSourcesTask(SourceListAdapter owner) {
        super();

        this.owner = owner;
    }

    protected final ArrayList loadSources(Void ... params) {
        return DatabaseHelper.getInstance(null).getSources();
    }

    protected final void applyResult(ArrayList result) {
        owner.populate(result);
    }
}
