/*
 * Stand-in for the VPN SDK's native library libauth_forward, which com.garsadex.vpn.auth.GarsadexAuth loads:
 * a plain sign-in gateway. init accepts an address of this machine (one a socket can bind to) and a port
 * 1-65535; a name/password login (type 1) then succeeds when the name and password set are non-empty, and
 * is refused otherwise or before init has accepted an address.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>

static int status = 0; /* IVpnDelegate.VPN_STATUS_UNSTART */
static char user[256], pass[256], err[64] = "";

#define FN(name) Java_com_garsadex_vpn_auth_GarsadexAuth_##name

JNIEXPORT jint JNICALL FN(garsadexHook)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL FN(nVpnInit)(JNIEnv *env, jobject self, jlong address, jint port, jboolean nb) {
	struct sockaddr_in a;
	int s, bound;
	status = 0;
	if (address <= 0 || address > 0xFFFFFFFFLL || port <= 0 || port > 65535) {
		strcpy(err, "bad address or port");
		return -1;
	}
	memset(&a, 0, sizeof a);
	a.sin_family = AF_INET;
	a.sin_addr.s_addr = htonl((unsigned int) address);
	s = socket(AF_INET, SOCK_DGRAM, 0);
	bound = s >= 0 && bind(s, (struct sockaddr *) &a, sizeof a) == 0;
	if (s >= 0) close(s);
	if (!bound) {
		strcpy(err, "address not of this gateway");
		return -1;
	}
	status = 2; /* VPN_STATUS_INIT_OK */
	return 0;
}

JNIEXPORT jint JNICALL FN(nSetLoginParam)(JNIEnv *env, jobject self, jstring name, jstring param, jboolean nb) {
	const char *n, *p;
	char *to;
	if (name == NULL) return -1;
	n = (*env)->GetStringUTFChars(env, name, NULL);
	to = strcmp(n, "NamePasswordAuth.name") == 0 ? user : strcmp(n, "NamePasswordAuth.password") == 0 ? pass : NULL;
	(*env)->ReleaseStringUTFChars(env, name, n);
	if (to != NULL) {
		p = param == NULL ? NULL : (*env)->GetStringUTFChars(env, param, NULL);
		strncpy(to, p == NULL ? "" : p, 255);
		if (p != NULL) (*env)->ReleaseStringUTFChars(env, param, p);
	}
	return 0;
}

JNIEXPORT jint JNICALL FN(nVpnLogin)(JNIEnv *env, jobject self, jint type, jboolean nb) {
	if (status != 2 || type != 1 || user[0] == 0 || pass[0] == 0) { /* 1: IVpnDelegate.AUTH_TYPE_PASSWORD */
		strcpy(err, status != 2 ? "not initialised" : "login refused");
		return -1;
	}
	status = 5; /* VPN_STATUS_OK */
	err[0] = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(nVpnCancelLogin)(JNIEnv *env, jobject self, jboolean nb) { return 0; }

JNIEXPORT jint JNICALL FN(nVpnLogout)(JNIEnv *env, jobject self, jboolean nb) {
	if (status == 5) status = 2;
	return 0;
}

JNIEXPORT jint JNICALL FN(nVpnQuit)(JNIEnv *env, jobject self, jboolean nb) {
	status = 0;
	user[0] = pass[0] = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(nVpnQueryStatus)(JNIEnv *env, jobject self, jboolean nb) { return status; }

JNIEXPORT jstring JNICALL FN(nVpnQueryHardID)(JNIEnv *env, jobject self, jboolean nb) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL FN(nVpnGeterr)(JNIEnv *env, jobject self, jboolean nb) {
	return (*env)->NewStringUTF(env, err);
}

JNIEXPORT jstring JNICALL FN(nVpnGetVersion)(JNIEnv *env, jobject self, jboolean nb) { return (*env)->NewStringUTF(env, "stand-in"); }

JNIEXPORT jint JNICALL FN(nSetCrptFileRule)(JNIEnv *env, jobject self, jstring rules) { return 0; }

JNIEXPORT jint JNICALL FN(nSetExCrptFileRule)(JNIEnv *env, jobject self, jstring rules) { return 0; }
