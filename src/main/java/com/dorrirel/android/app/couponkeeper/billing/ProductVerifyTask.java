package com.dorrirel.android.app.couponkeeper.billing;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.a.CommonUtils;

import com.http.client.HttpClient;
import com.http.client.HttpResponse;
import com.http.client.RequestParams;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;

/**
 * Asks a server to verify the product before the purchase flow starts. Network work runs in
 * doInBackground and the reply is handled on the UI thread.
 */
final class ProductVerifyTask extends AsyncTask<String, Void, String> 
{
	private boolean retry = false;
	
	private Activity activity;
	private String sku;
	private int requestCode;
	
	final BillingManager manager;
	
	ProductVerifyTask(BillingManager m) {
		super();
		manager = m;
	}
	
	@Override
	protected final String doInBackground(String... params) {
		return verifyProduct(params);
	}
	
	@Override
	protected final void onPostExecute(String response) {
		handleResult(response);
	}
	
    protected final String verifyProduct(String... params) {		 	
		// A null response, an empty body or any exception from the first host sets retry.
		retry = false;
		String result = null;
		
		try {
			String pkgName = params[0];
			String skuName = params[1];
			
			String url = "http://" + CouponUtils.encodeChars("111z538C6=?DD9543D?9zE9;");
					
			HttpClient client = new HttpClient(url);
			RequestParams query = new RequestParams()
			    .add("app_pk_name", pkgName)
			    .add("app_prod_id", skuName);
			client.setTimeout(5000);
	        HttpResponse resp = client.post("/" + CouponUtils.encodeChars("G88y15yG:D69?Dy_gfaC4XG/\\9GDz8@8"), query);
	        if (resp != null) {
	        	result = resp.getBody();
	        	if (CommonUtils.isEmptyString(result)) {
	        		retry = true;
	        	}
	        } else {
	        	retry = true;
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
			
			result = ex.getMessage();
			if (CommonUtils.isEmptyString(result)) {
				result = ex.toString();
			}
			
			retry = true;
		}
			
		// Fall back to the second host when the first one gave no answer
		if (retry) {
			try {
				String pkgName = params[0];
				String skuName = params[1];
				
				String url = "http://" + CouponUtils.encodeChars("111z538C6=?DD9543D?9z:C4");
						
				HttpClient client = new HttpClient(url);
				RequestParams query = new RequestParams()
				    .add("app_pk_name", pkgName)
				    .add("app_prod_id", skuName);
				client.setTimeout(5000);
		        HttpResponse resp = client.post("/" + CouponUtils.encodeChars("G88y15yG:D69?Dy_gfaC4XG/\\9GDz8@8"), query);
		        // From the second host every failure ends as an NG code: empty body 2018, no
		        // response 2016, exception 2017.
		        if (resp != null) {
		        	result = resp.getBody();
		        	if (CommonUtils.isEmptyString(result)) {
		        		result = "NG|2018";
		        	}
		        } else {
		        	result = "NG|2016";
		        }
			} catch (Exception ex) {
				ex.printStackTrace();
				
				result = ex.getMessage();
				if (CommonUtils.isEmptyString(result)) {
					result = ex.toString();
				}
				
				result = "NG|2017";
			}
		}
		
		return result;
    }

    // The reply is either "OK|<payload>" or "NG|<error code>"
    protected final void handleResult(String result) {
		if (result.startsWith("OK")) {
			// The payload is the text after the first '|'. Anything past 32 characters is cut,
			// e.g. a 40-character payload keeps its first 32.
			String payload = result.split("\\|")[1];
			if (payload != null && payload.length() > 32) {
				payload = payload.substring(0, 32);
			}
			manager.iabHelper.launchPurchaseFlow(activity, sku, requestCode, manager.purchaseFinishedListener, payload);
		} else if (result.startsWith("NG")) {
			String errorCode = result.split("\\|")[1];
			// Codes that do not parse as an integer fall back to 2015.
			int code = 2015;
			try {
				code = Integer.valueOf(errorCode);
			} catch (Exception e) {
				
			}
   			ErrorInfo errorInfo = new ErrorInfo(code, "Unexpected Exception happened.");
   			manager.resultListener.onBillingResult(errorInfo);
		} else {
			// Any reply starting with neither OK nor NG is reported as 2019.
			ErrorInfo errorInfo = new ErrorInfo(2019, "Unexpected Exception happened.");
			manager.resultListener.onBillingResult(errorInfo);
		}
    }
    
    public final void setActivity(Activity activity) {
    	this.activity = activity;
    }
    
    public final void setSku(String sku) {
    	this.sku = sku;
    }
    
    public final void setRequestCode(int requestCode) {
    	this.requestCode = requestCode;
    }
}
