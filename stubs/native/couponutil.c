/*
 * Stand-in for the native library "couponutil" behind net.brametra.barcode.coupon.CouponUtil
 * (the maker's library is not in the tree). Each function computes its answer from its arguments:
 * a comma list of request fields, or one token made from the three strings and the count.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static unsigned long mix(JNIEnv *env, jstring s, unsigned long h) {
	if (s == NULL)
		return h;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	for (const char *p = c; *p; p++)
		h = h * 31 + (unsigned char) *p;
	(*env)->ReleaseStringUTFChars(env, s, c);
	return h;
}

static jstring token(JNIEnv *env, char tag, jstring a, jstring b, jstring c, jint count) {
	char out[32];
	unsigned long h = mix(env, c, mix(env, b, mix(env, a, (unsigned long) tag))) + (unsigned long) count;
	snprintf(out, sizeof out, "%c%08lx", tag, h & 0xffffffffUL);
	return (*env)->NewStringUTF(env, out);
}

/* Five request fields a..e from the user id, app code and store code. */
JNIEXPORT jstring JNICALL Java_net_brametra_barcode_coupon_CouponUtil_checkCouponCode(JNIEnv *env, jobject self,
		jint user, jint app, jint store) {
	char out[96];
	snprintf(out, sizeof out, "%d,%d,%d,%d,%d", user, app * user % 997, store * user % 991, user + app + store,
			(user * 7 + app * 3 + store) % 10);
	return (*env)->NewStringUTF(env, out);
}

#define TOKEN4(NAME, TAG) \
JNIEXPORT jstring JNICALL Java_net_brametra_barcode_coupon_CouponUtil_##NAME(JNIEnv *env, jobject self, \
		jstring a, jstring b, jstring c, jint count) { return token(env, TAG, a, b, c, count); }

TOKEN4(parseCouponCode, 'P')
TOKEN4(getCouponA, 'A')
TOKEN4(getCouponB, 'B')
TOKEN4(getCouponC, 'C')
TOKEN4(getCouponD, 'D')
TOKEN4(getCouponE, 'E')
TOKEN4(getCouponF, 'F')

JNIEXPORT jstring JNICALL Java_net_brametra_barcode_coupon_CouponUtil_getCouponSource(JNIEnv *env, jobject self,
		jstring a, jstring b, jstring c) {
	return token(env, 'S', a, b, c, 0);
}
