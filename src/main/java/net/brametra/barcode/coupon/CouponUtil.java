/*
 * Wraps a native library named "couponutil" in a Java class whose public methods each forward
 * their arguments unchanged to one private native method and return its string result. The library
 * is loaded in the static initializer, so it is bound before any instance method can run. The
 * public names do not match their native targets one for one: parseCouponDetail calls
 * checkCouponCode, checkCouponDetail calls parseCouponCode, getCouponSrc calls getCouponSource,
 * and getCoupon1 through getCoupon6 call getCouponA through getCouponF in order.
 */
package net.brametra.barcode.coupon;

public class CouponUtil {

	static {
		// Runs once at class initialization; if the library cannot be found, the class fails to
		// initialize and none of its methods can be used.
		System.loadLibrary("couponutil");
	}
	
	/**
	 * Takes int arguments, unlike every other method here, and passes them to the only native
	 * method with an int signature.
	 */
	public String parseCouponDetail(int couponPrefix, int couponCode, int checkInfo){
		return checkCouponCode(couponPrefix, couponCode, checkInfo);
	}

	/**
	 * The count argument is passed through unchanged; what it controls is decided entirely by the
	 * native side.
	 */
	public String checkCouponDetail(String couponPrefix, String couponCode, String checkInfo, int count){
		return parseCouponCode(couponPrefix, couponCode, checkInfo, count);
	}
	
	public String getCouponSrc(String couponPrefix, String couponCode, String checkInfo){
		return getCouponSource(couponPrefix, couponCode, checkInfo);
	}

	public String getCoupon1(String couponPrefix, String couponCode, String checkInfo, int count){
		return getCouponA(couponPrefix, couponCode, checkInfo, count);
	}
	
	public String getCoupon2(String couponPrefix, String couponCode, String checkInfo, int count){
		return getCouponB(couponPrefix, couponCode, checkInfo, count);
	}
	
	public String getCoupon3(String couponPrefix, String couponCode, String checkInfo, int count){
		return getCouponC(couponPrefix, couponCode, checkInfo, count);
	}
	
	public String getCoupon4(String couponPrefix, String couponCode, String checkInfo, int count){
		return getCouponD(couponPrefix, couponCode, checkInfo, count);
	}
	
	public String getCoupon5(String couponPrefix, String couponCode, String checkInfo, int count){
		return getCouponE(couponPrefix, couponCode, checkInfo, count);
	}
	
	public String getCoupon6(String couponPrefix, String couponCode, String checkInfo, int count){
		return getCouponF(couponPrefix, couponCode, checkInfo, count);
	}
	
	/**
	 * Native methods are private, so callers can only reach them through the public wrappers
	 * above.
	 */
	private native String checkCouponCode(int couponPrefix, int couponCode, int checkInfo);

	private native String parseCouponCode(String couponPrefix, String couponCode, String checkInfo, int count);
	
	private native String getCouponSource(String couponPrefix, String couponCode, String checkInfo);
	
	private native String getCouponA(String couponPrefix, String couponCode, String checkInfo, int count);
	
	private native String getCouponB(String couponPrefix, String couponCode, String checkInfo, int count);
	
	private native String getCouponC(String couponPrefix, String couponCode, String checkInfo, int count);
	
	private native String getCouponD(String couponPrefix, String couponCode, String checkInfo, int count);
	
	private native String getCouponE(String couponPrefix, String couponCode, String checkInfo, int count);
	
	private native String getCouponF(String couponPrefix, String couponCode, String checkInfo, int count);
}
