/*
 * Wraps a VPN SDK authentication singleton behind IVPN. One lazily created instance holds the
 * server address, port, credentials and a login result listener, all set through setters before
 * doVpnLogin. doVpnLogin first runs initSslVpn, which resolves the address and initialises the SDK
 * with it and the port. It then sets the login parameters, runs name/password login and reports
 * the result to the listener if one is set. vpnCallback only logs the SDK error text when the
 * result is -1.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.widget.Toast;

import com.jh.c6.common.util.BaseToast;
import com.garsadex.vpn.IVpnDelegate;
import com.garsadex.vpn.SFException;
import com.garsadex.vpn.auth.GarsadexAuth;
import com.garsadex.vpn.common.VpnCommon;
import com.pelmedor.c6vpncomponentinterface.interfaces.IVPN;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class JHGarsadexAnth implements IVpnDelegate, IVPN{
	
	
	private Context mContext ;
	
	private static JHGarsadexAnth anth ;
	
	private String ipAddress ;
	
	private String userName ;
	
	private String userPass ;
	
	private String port ;
	
	private com.pelmedor.c6vpncomponentinterface.interfaces.LoginDeal loginDeal ;
	
	/**
	 * Later calls return the first instance and ignore their context, so the first caller's
	 * context is the one kept.
	 */
	public static JHGarsadexAnth getInstance(Context context){
		if(anth==null){
			anth = new JHGarsadexAnth(context);
		}
		return anth ;
	}
	
	
	/**
	 * Registers this object as the SDK's delegate. An SFException is printed and construction
	 * still completes.
	 */
	private JHGarsadexAnth(final Context context){
		this.mContext = context ;
		try {
			GarsadexAuth.getInstance().init(mContext, this);
		} catch (SFException e) {
			e.printStackTrace();
		}
	}
	
	
	public boolean initSslVpn() {
		boolean is = false;
		// 获取SangforAuth实例
		GarsadexAuth sfAuth = GarsadexAuth.getInstance();

			// 第二步：IP转换
		InetAddress iAddr = null;
		try {
			iAddr = InetAddress.getByName(ipAddress);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// 第三步：传入VPN认证地址和端口
		if (iAddr == null || iAddr.getHostAddress() == null) {
		} else {
			// The dotted address is converted to the numeric form that vpnInit takes.
			long longIP = VpnCommon.ipToLong(iAddr.getHostAddress());
			// 设置VPN ip地址及端口
			int portOld = 443;
			// A null, empty or non-numeric port falls back to 443; "8443" gives 8443.
			if(port==null || "".equals(port)){
				portOld = 443 ;
			}else{
				try {
					portOld = Integer.parseInt(port);
				} catch (NumberFormatException e) {
					portOld = 443 ;
				}
			}

			boolean result = sfAuth.vpnInit(longIP, portOld);
			if (result) {
				is=true ;
			}else{
				is = false ;
			}
		}
		
		return is ;

	}
	
	
	public void doVpnLogin(){
		
		boolean is = initSslVpn();
		// A failed init is reported as a login failure, without attempting the login.
		if(!is){
			if(loginDeal!=null){
				loginDeal.failed();
			}
		}else{
			final GarsadexAuth sfAuth = GarsadexAuth.getInstance();
		
			sfAuth.setLoginParam("NamePasswordAuth.name", userName);
			sfAuth.setLoginParam("NamePasswordAuth.password", userPass);
			sfAuth.setLoginParam("CertAuth.Certs.PassWord", "CERT_PASSWORD_PLACEHOLDER");
			sfAuth.setLoginParam("CertAuth.Certs.P12File", "/sdcard/csh/csh.p12");
			// 1: name/password authentication
			if (sfAuth.vpnLogin(1)) {
				if(loginDeal!=null){
					loginDeal.sucess();
				}
				System.out.println("sfAuth.vpnGeterr()1:" + sfAuth.vpnGeterr());

			}else{
				if(loginDeal!=null){
					loginDeal.failed();
				}
				System.out.println("sfAuth.vpnGeterr()1:" + sfAuth.vpnGeterr());

			}
	
		}
		
	}
	
	
	/*
	 * Called by the VPN SDK with the result of an authentication step.
	 */
	@Override
	public void vpnCallback(int vpnResult, int authType) {
			final GarsadexAuth sfAuth = GarsadexAuth.getInstance();
			switch (vpnResult) {
			case -1:
				System.out.println("sfAuth.vpnGeterr():" + sfAuth.vpnGeterr());
				break;
			default :
				break;
			}
		
	}
		
		
	public void closeGarsadexAnth(){
		GarsadexAuth.getInstance().vpnQuit();
	}
	
	public void showToast(String message){
		Toast toast = BaseToast.getInstance(mContext, message);
		toast.show();
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}
	
	
	public void setLoginDeal(com.pelmedor.c6vpncomponentinterface.interfaces.LoginDeal loginDeal) {
		this.loginDeal = loginDeal;
	}
	
	public void setPort(String port) {
		this.port = port;
	}



	public interface LoginDeal{
		
		public void sucess();
		public void failed();
		
	}
	
}
