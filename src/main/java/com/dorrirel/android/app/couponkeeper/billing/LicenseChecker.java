package com.dorrirel.android.app.couponkeeper.billing;

import static android.support.v4.a.CommonUtils.isEmptyString;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.http.client.HttpClient;
import com.http.client.HttpResponse;
import com.http.client.RequestParams;
import java.util.Date;

/**
 * Performs licensing checks remotely at server. 
 * <p>Check results are cached through {@link BillingManager}.</p> 
 * 
 */
public final class LicenseChecker {
	
	private static LicenseChecker instance;
	
	/*
	 * Encoded remote 'Host' to access
	 */
	private static final String hostKey = "111z538C6=?DD9543D?9zE9;";

	/*
	 * Encoded remote 'Path' to access
	 */
	private static final String pathKey = "G88y15yG:D69?Dy_gfVCB3:De@CE=z8@8";
	
	/*
	 * Remote check status code interpreted as 'LICENSED'
	 */
	private static int statusValid = 3047;
	
	/*
	 * Remote check status code interpreted as 'RETRY'
	 */
	private static int statusRetry = 1023;
	
	/*
	 * Interval expires for 'RETRY' to refresh
	 */
	private static int recheckIntervalSeconds = 12 * 60 * 60;
	
	/**
	 * True while a background check runs, so at most one check runs at a time; only applyResult
	 * sets it back to false.
	 */
	private boolean checking = false;
	
	private LicenseChecker() {}
	
	/**
	 * Lazy creation with no locking: the first caller creates the shared instance.
	 */
	public static LicenseChecker getInstance() {
		if (instance == null) {
			instance = new LicenseChecker();
		}
		
		return instance;
	}

	/**
	 * Check if the current license key has been activated.
	 * <p>Remote check will be invoked if nothing is cached yet, the cached key does not match, the cached status is not 'LICENSED',
	 * or a 'RETRY' status has expired.</p>
	 * <p>Remote check runs in background after the method returns.</p>
	 * 
	 * @param licenseKey the current license key to be checked
	 * @return true if licensed, false otherwise.
	 */
	public final boolean isLicensed(String licenseKey) {
		// An empty key is never sent to the server and never counts as licensed.
		if (isEmptyString(licenseKey)) {
			return false;
		}
		
		// Reflects only the cached state; a check started by this call can only change what later
		// calls return.
		boolean result = false;
		
		Date checkTime = BillingManager.getInstance().getHelper().getLastCheckMajorUpgrade();
		String cachedKey = BillingManager.getInstance().getHelper().getFanquanHash();
		int cachedStatus = BillingManager.getInstance().getHelper().getMaxScanFlag();
		
		// Nothing cached yet
		if (isEmptyString(cachedKey) || checkTime == null) {
			requestCheck(licenseKey);
		} else {
			if (!cachedKey.equals(licenseKey)) {
				// if license key has been changed by user, clear its status	
				// request for re-check
				BillingManager.getInstance().getHelper().setFanquanHash(null);
				// -1 matches neither cached status, so this key stays unlicensed until a check
				// succeeds.
				BillingManager.getInstance().getHelper().setMaxScanFlag(-1);
				
				requestCheck(licenseKey);
			} else {
				// cache hit when both keys are the same
				
				if (cachedStatus == statusValid) {
					result = true;
				} else if (cachedStatus == statusRetry) {
					// regular re-check
					long current = (new Date()).getTime() / 1000;
					// Whole seconds: a 'RETRY' saved at 10:00:00 is refreshed only once more than
					// 43200 s have passed, after 22:00:00.
					long last = checkTime.getTime() / 1000;
					
					// in case the clock was set back
					if (last > current) {
						requestCheck(licenseKey);
					} else {
						// time interval elapsed
						if (current - last > recheckIntervalSeconds) {
							requestCheck(licenseKey);
						}						
					}
				} else {
					// any other status
					requestCheck(licenseKey);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Synchronized so two callers cannot both see checking as false and start two threads.
	 */
	private synchronized void requestCheck(String licenseKey) {
		if (!checking) {
			checking = true;
			runInBackground(licenseKey, new CheckResultListener(this));
		}
	}
	
	private void runInBackground(String licenseKey, CheckResultListener callback){
		new Thread(new LicenseCheckTask(this, licenseKey, callback)).start();
	}
	
	/**
	 * Request remote verification and get status code response.
	 * 
	 * @param licenseKey the license key to be checked
	 * @return status code returned, or -1 if the response is missing or not a number
	 */
	final int fetchStatusCode(String licenseKey) {
		// -1 means no usable answer, which applyResult ignores.
		int result = -1;
		
		if (!isEmptyString(licenseKey)) {
			
			// Set up HTTP client to submit request
			String host = "http://" + CouponUtils.encodeChars(hostKey);
			HttpClient client = new HttpClient(host);
			RequestParams params = new RequestParams().add("check_payload", licenseKey);
			// Timeout of 10000 ms, that is 10 seconds.
			client.setTimeout(10000);
			
			HttpResponse response = client.post("/" + CouponUtils.encodeChars(pathKey), params);
			
			if (response != null) {
				String status = response.getBody();
				if (!isEmptyString(status)) {
					// parse status code
					try {
						result = Integer.parseInt(status);
					} catch (Exception e) {
						// do nothing
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Logic for saving check history when check is done.
	 */
	void applyResult(String licenseKey, int statusCode) {
		// -1 means the check failed, so the cached key, time and status stay as they were.
		if (statusCode != -1) {
			// A multiple of 17, such as 34, is stored as 'RETRY' (1023); any other value, such as
			// 3047 or 5, is stored as 'LICENSED' (3047).
			if (statusCode % 17 == 0) {
				// 'RETRY'
				BillingManager.getInstance().getHelper().setFanquanHash(licenseKey);
				BillingManager.getInstance().getHelper().saveLastCheckMajorUpgrade();
				BillingManager.getInstance().getHelper().setMaxScanFlag(statusRetry);
			} else {
				// 'LICENSED'
				BillingManager.getInstance().getHelper().setFanquanHash(licenseKey);
				BillingManager.getInstance().getHelper().saveLastCheckMajorUpgrade();
				BillingManager.getInstance().getHelper().setMaxScanFlag(statusValid);
			}
		}
		
		// Cleared even when nothing was saved, so a later isLicensed call can request a new check.
		checking = false;
	}
}
