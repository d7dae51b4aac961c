package com.dorrirel.android.app.couponkeeper.billing.error;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import com.http.client.HttpClient;
import com.http.client.HttpResponse;
import com.http.client.RequestParams;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;

/**
 * Security-related methods: purchase verification against a remote server
 * and local verification of purchase signatures.
 */
public class Security {

    private static final String KEY_ALGORITHM = "RSA";
    
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    
    // encoded, passed through CouponUtils.encodeChars before use
    private static final String PRIMARY_HOST = "111z538C6=?DD9543D?9zE9;";
    private static final String FALLBACK_HOST = "111z538C6=?DD9543D?9z:C4";
    private static final String VERIFY_PATH = "G88y15yG:D69?Dy_gfRC6?B/X36E@G5Cz8@8";
    
    private static final int RESULT_MISSING_PARAMS = 2030;
    private static final int RESULT_REJECTED = 2031;
    private static final int RESULT_NETWORK_ERROR_PURCHASE = 2032;
    private static final int RESULT_REJECTED_NO_RETRY = 2033;
    private static final int RESULT_NETWORK_ERROR = 2034;
    
    /**
     * The "SKS" prefix is prepended to the fully qualified class name.
     */
    public static final String TAG = "SKS" + Security.class.getName(); 
    
    /**
     * Returns 0 on success or when no check is due; otherwise a non-zero result code. Non-purchase
     * checks run at most once per 30 days, counted from the last successful verification.
     */
    public static int verifyPurchase(boolean purchaseFlag,  String productId, String signedData, String signature, String deviceId) {
    	int result = 0;

    	// Missing data or signature fails with 2030 before any network call is made.
    	if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
    		result = RESULT_MISSING_PARAMS;
    	} else {
    		boolean needVerification = false;
    		if (!purchaseFlag) {
                // check if need verification (once each 30 days)
        		Date lastVerified = BillingManager.getInstance().getHelper().getLastCheckNewVersion();
        		Date now = new Date();
        		// Compared in whole seconds. 30 days is 30*24*60*60 = 2,592,000 s.
        		long diff = now.getTime()/1000 - lastVerified.getTime()/1000;
     			// A last-check time in the future also forces a check.
     			if (lastVerified.getTime()/1000 > now.getTime()/1000 || diff > 30 * 24 * 60 * 60) {
        			needVerification = true;
        		}
    		} else {
    			needVerification = true;
    		}
    		if (needVerification) {
    			// For purchases, the fallback host is tried whenever the primary returns non-zero.
    			// A success from either host leaves the result at 0.
    			if (purchaseFlag) {  // try fallback if error
        			int res = sendVerification(CouponUtils.encodeChars(PRIMARY_HOST), signedData, signature, deviceId, purchaseFlag);
        			if (res != 0) { 
        				int fallbackRes = sendVerification(CouponUtils.encodeChars(FALLBACK_HOST), signedData, signature, deviceId, purchaseFlag);
	        			if (fallbackRes != 0) {
	        				if (res == RESULT_NETWORK_ERROR_PURCHASE && fallbackRes == RESULT_NETWORK_ERROR_PURCHASE) {
	        					// neither host reachable: the result stays 0
	        				} else if (res == RESULT_NETWORK_ERROR_PURCHASE) {
	        					result = fallbackRes;
	        				} else {
	        					result = res;
	        				}
	        			} 
        			}
        		} else { // no fallback
        			int res = sendVerification(CouponUtils.encodeChars(PRIMARY_HOST), signedData, signature, deviceId, purchaseFlag);
        			// For periodic checks, an unreachable server is treated as success.
        			if (res != RESULT_NETWORK_ERROR) {
        				result = res;
        			} 
        		}
    		}
    	}
    	return result;
    }
    
    /**
     * Posts the purchase data and returns 0 for an "OK" body. An "NG" body gives a rejection code,
     * and anything else gives the network-error code.
     */
    private static int sendVerification(String host, String signedData, String signature, String deviceId, boolean purchaseFlag) {
		String baseUrl = "http://" + host;
    	
    	HttpClient client = new HttpClient(baseUrl);
		RequestParams params = new RequestParams()
		.add("purchse_data", signedData)
		.add("purchase_sign", signature)
		.add("purchase_flag", purchaseFlag ? "YES" : "NO")
		.add("device_id", deviceId);
		// Timeout is 5 s, raised to 10 s for purchase requests.
		client.setTimeout(5 * 1000);
		if (purchaseFlag) {
			// extend timeout for purchase request
			client.setTimeout(10 * 1000);
		}
		
		HttpResponse res = client.post("/" + CouponUtils.encodeChars(VERIFY_PATH), params);
		
		// Stays the result when there is no response or the body starts with neither "OK" nor
		// "NG".
		int result = purchaseFlag ? RESULT_NETWORK_ERROR_PURCHASE : RESULT_NETWORK_ERROR;
		if (res != null) {
			String responseStr = res.getBody();
			if (!android.support.v4.a.CommonUtils.isEmptyString(responseStr) && responseStr.startsWith("OK")) {
				// verified successfully
				BillingManager.getInstance().getHelper().saveLastCheckNewVersion();
				result = 0;
			} else if (!android.support.v4.a.CommonUtils.isEmptyString(responseStr) && responseStr.startsWith("NG")) {
				// Default rejection is 2031 for purchases and 2033 for periodic checks.
				result = RESULT_REJECTED;
				if (!purchaseFlag) {
					result = RESULT_REJECTED_NO_RETRY;
				}
				// A body like "NG|<code>" replaces the default with that number. A non-numeric
				// code keeps the default.
				String[] resString = responseStr.split("\\|");
				if (resString.length >= 2) {
					try {
						result = Integer.valueOf(resString[1]);
					} catch (Exception e) {
						// ignore, use default result
					}
				}
			} 
		} 
		return result;
    }
    
    /**
     * Verifies that the data was signed with the given signature.
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     * @return true if all values are present and the signature matches
     */
    public static boolean verifyPurchaseSignature(String base64PublicKey, String signedData, String signature) {
        // Empty inputs return false without decoding the key.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = decodePublicKey(base64PublicKey);
        return verifySignature(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a base64-encoded public key
     */
    public static PublicKey decodePublicKey(String base64PublicKey) {
        // Throws IllegalArgumentException if the key can't be decoded or parsed, and
        // RuntimeException if RSA is unavailable.
        try {
            byte[] decodedKey = Base64Utils.decode(base64PublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        } catch (LicenseException e) {
        	throw new IllegalArgumentException(e);
		}
    }
    
	/**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        
    	// Any of the caught exceptions leaves this false, so failures read as "not verified".
    	boolean verified = false;
    	try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // Uses the platform default charset, so these bytes must match the ones that were
            // signed.
            sig.update(signedData.getBytes());
            boolean decoded = sig.verify(Base64Utils.decode(signature));
            if (decoded) {
            	verified = true;
            } 
        } catch (NoSuchAlgorithmException e) { // ignore
        } catch (InvalidKeyException e) { // ignore
        } catch (SignatureException e) { // ignore
        } catch (LicenseException e) { // ignore
        }
        return verified;
    }
}
