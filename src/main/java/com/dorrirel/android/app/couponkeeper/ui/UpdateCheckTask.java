package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.http.client.HttpClient;
import com.http.client.HttpResponse;
import com.http.client.RequestParams;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

/**
 * Reads the server status page, "latest version|lowest usable version|message", and offers the
 * update when this version is older than the latest, or demands it when older than the lowest.
 */
final class UpdateCheckTask extends AsyncTask<Void, Void, String> {

	final CouponListFragment owner;

	UpdateCheckTask(CouponListFragment fragment) {
		owner = fragment;
	}

	@Override
	protected final String doInBackground(Void... params) {
		HttpClient client = new HttpClient(CouponAppManager.getInstance().getServerUrl());
		client.setTimeout(12000);
		HttpResponse response = client.post("", new RequestParams());
		return response == null ? null : response.getBody();
	}

	@Override
	protected final void onPostExecute(String body) {
		// The limit of 3 keeps any further "|" inside the message. An empty or missing body gives
		// fewer than two fields and no dialog.
		String[] status = body == null ? new String[0] : body.trim().split("\\|", 3);
		if (status.length < 2) {
			return;
		}
		int version = CouponAppManager.getInstance().getHelper().getAppVersion();
		// Without a third field, both dialogs get a null message.
		String message = status.length > 2 ? status[2].trim() : null;
		try {
			// The lowest usable version is checked first, so a version below both numbers gets the
			// required dialog, not the optional one.
			if (version < Integer.parseInt(status[1].trim())) {
				owner.showUpdateRequired(message);
			} else if (version < Integer.parseInt(status[0].trim())) {
				owner.showUpdateAvailable(message);
			}
		} catch (NumberFormatException e) {
			// not a version answer
		}
	}
}
