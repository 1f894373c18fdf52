/*
 * Stand-in for the VPN SDK's native library libauth_forward, which com.garsadex.vpn.auth.GarsadexAuth loads.
 * There is no VPN gateway here: an address and port are accepted by init, but every login is refused.
 */
#include <jni.h>

static int status = 0; /* IVpnDelegate.VPN_STATUS_UNSTART */

#define FN(name) Java_com_garsadex_vpn_auth_GarsadexAuth_##name

JNIEXPORT jint JNICALL FN(garsadexHook)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL FN(nVpnInit)(JNIEnv *env, jobject self, jlong address, jint port, jboolean nb) {
	if (address == 0 || port <= 0 || port > 65535) return -1;
	status = 2; /* VPN_STATUS_INIT_OK */
	return 0;
}

JNIEXPORT jint JNICALL FN(nSetLoginParam)(JNIEnv *env, jobject self, jstring name, jstring param, jboolean nb) { return 0; }

JNIEXPORT jint JNICALL FN(nVpnLogin)(JNIEnv *env, jobject self, jint type, jboolean nb) { return -1; }

JNIEXPORT jint JNICALL FN(nVpnCancelLogin)(JNIEnv *env, jobject self, jboolean nb) { return 0; }

JNIEXPORT jint JNICALL FN(nVpnLogout)(JNIEnv *env, jobject self, jboolean nb) { return 0; }

JNIEXPORT jint JNICALL FN(nVpnQuit)(JNIEnv *env, jobject self, jboolean nb) { status = 0; return 0; }

JNIEXPORT jint JNICALL FN(nVpnQueryStatus)(JNIEnv *env, jobject self, jboolean nb) { return status; }

JNIEXPORT jstring JNICALL FN(nVpnQueryHardID)(JNIEnv *env, jobject self, jboolean nb) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL FN(nVpnGeterr)(JNIEnv *env, jobject self, jboolean nb) {
	return (*env)->NewStringUTF(env, "no VPN gateway (stand-in)");
}

JNIEXPORT jstring JNICALL FN(nVpnGetVersion)(JNIEnv *env, jobject self, jboolean nb) { return (*env)->NewStringUTF(env, "stand-in"); }

JNIEXPORT jint JNICALL FN(nSetCrptFileRule)(JNIEnv *env, jobject self, jstring rules) { return 0; }

JNIEXPORT jint JNICALL FN(nSetExCrptFileRule)(JNIEnv *env, jobject self, jstring rules) { return 0; }
