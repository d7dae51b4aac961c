package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

/**
 * Started once per run for unlocked users with 95 or more coupons: waits a few seconds off the UI
 * thread, then runs the add screen's rate / feedback prompt check if that screen is still in
 * front.
 */
final class DelayedPromptTask extends AsyncTask<Void, Void, Void> {

    final AddCouponFragment fragment;

    DelayedPromptTask(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            // The 3000 ms wait runs off the UI thread. An interrupt just ends the wait early.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // The prompt is skipped if the user left the add screen during the wait.
        if (fragment.isResumed()) {
            fragment.checkFeedbackPrompt();
        }
    }
}
