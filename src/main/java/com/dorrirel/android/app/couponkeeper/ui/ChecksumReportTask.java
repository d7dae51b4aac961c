package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.http.client.HttpClient;
import com.http.client.RequestParams;

/**
 * Reports the checksums of the installed package file to the maker's host; the answer is not used.
 */
final class ChecksumReportTask extends AsyncTask<Void, Void, Void> {

	final CouponListFragment owner;
	private final String packagePath;

	ChecksumReportTask(CouponListFragment fragment) {
		owner = fragment;
		// The path is resolved in the constructor, on the calling thread, while the fragment still
		// has an activity. doInBackground only reads the stored path.
		packagePath = com.millennialmedia.a.a.DeviceUtils.getPackageCodePath(fragment.getActivity());
	}

	@Override
	protected final Void doInBackground(Void... arg) {
		// The host name is built at run time from CouponListFragment.ENCODED_VALUE through
		// CouponUtils.encodeChars.
		HttpClient client = new HttpClient("http://" + CouponUtils.encodeChars(CouponListFragment.ENCODED_VALUE));
		client.setTimeout(10000);
		client.post("/", new RequestParams().add("md5", android.support.v4.a.CommonUtils.getFileMD5CheckSum(packagePath))
				.add("crc", String.valueOf(android.support.v4.a.CommonUtils.getFileCRCCheckSum(packagePath))));
		return null;
	}
}
