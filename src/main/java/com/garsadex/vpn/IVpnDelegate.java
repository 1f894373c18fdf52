/*
 * Defines the one callback, vpnCallback, through which GarsadexAuth and GarsadexNbAuth hand
 * authentication outcomes to the app, along with the int and string constants that go with those
 * calls. Fields declared in an interface are implicitly public, static and final, so any class can
 * read these constants by name.
 */
package com.garsadex.vpn;

public interface IVpnDelegate
{
    /**
     * Failure results are the negative codes: -2 for init and -1 for auth. Zero means no result
     * and 1 to 3 are the other outcomes, so a check of result < 0 catches both failures.
     */
    static final int RESULT_VPN_NONE          = 0;
    static final int RESULT_VPN_INIT_SUCCESS  = 1;
    static final int RESULT_VPN_INIT_FAIL     = -2;
    static final int RESULT_VPN_AUTH_SUCCESS  = 2;
    static final int RESULT_VPN_AUTH_FAIL     = -1;
    static final int RESULT_VPN_AUTH_LOGOUT   = 3;
    
    /**
     * Status values count up from 0 to 6 in the listed order, with no gaps.
     */
    static final int VPN_STATUS_UNSTART       = 0;
    static final int VPN_STATUS_INITING       = 1;
    static final int VPN_STATUS_INIT_OK       = 2;
    static final int VPN_STATUS_LOGINING      = 3;
    static final int VPN_STATUS_RELOGIN       = 4;
    static final int VPN_STATUS_OK            = 5;
    static final int VPN_STATUS_EXITING       = 6;
    
	public final static String CERT_PEM_CERT_FILE_NAME = "CertAuth.Certs.Cert.KeyFile";
	public final static String CERT_PEM_CERT_CONTENT = "CertAuth.Certs.Cert.KeyConten";
	public final static String CERT_PEM_KEY_FILE_NAME = "CertAuth.Certs.PEM.KeyFile";
	public final static String CERT_PEM_KEY_CONTENT = "CertAuth.Certs.PEM.KeyConten";
	public final static String CERT_P12_FILE_NAME = "CertAuth.Certs.P12File";
	public final static String CERT_PASSWORD = "CertAuth.Certs.PassWord";
	public final static String SMS_AUTH_CODE = "Message.Auth.Code";  
	public final static String PASSWORD_AUTH_USERNAME = "NamePasswordAuth.name";
	public final static String PASSWORD_AUTH_PASSWORD = "NamePasswordAuth.password";
	public final static String HARDID_AUTH_HARDID = "HardIdAuth.harid";
	public final static String AUTH_CONNECT_TIME_OUT = "Auth.Connect.timeout";
	//图形验证码
	public final static String AUTH_WITH_RND_CODE = "RNDCode.Enable";
	public final static String AUTH_RND_CODE_CALL_BACK = "RNDCode.CallBack";
	public final static String SET_RND_CODE_STR = "NamePasswordAuth.svpn_rand_code";
	public final static String GET_RND_IMAGE = "FirstAuth.RNDIMG";
	
    /**
     * Auth type 0 is the certificate type, not the none type, which is 0x11 (17), while 0x10 is
     * 16. Every value from 0 to 7 is used, and RADIUS takes 6 although it is listed last.
     */
    static final int AUTH_TYPE_CERTIFICATE    = 0;
    static final int AUTH_TYPE_PASSWORD	      = 1;
    static final int AUTH_TYPE_SMS			  = 2;
    static final int AUTH_TYPE_SMS1			  = 3;
    static final int AUTH_TYPE_HARDID		  = 4;
    static final int AUTH_TYPE_USBKEY		  = 5;
    static final int AUTH_TYPE_TOKEN		  = 7;
    static final int AUTH_TYPE_NONE           = 0x11;    
    static final int AUTH_TYPE_TWF            = 0x10;
    static final int AUTH_TYPE_RADIUS		  = 6;
    
    
    /**
     * authResult is a RESULT_VPN_* code. GarsadexNbAuth delivers it on the main thread. GarsadexAuth
     * delivers it on whatever thread calls its static vpnCallback.
     */
    public void vpnCallback(int authResult, int authType);
}
