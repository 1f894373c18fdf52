package com.pelmedor.c6vpncomponentinterface.interfaces;

import com.jh.c6.activity.JHGarsadexAnth;
import com.jh.c6.sitemanage.services.LocationService;

/**
 * Hands the login screens the VPN component: JHGarsadexAnth, made with the application context.
 */
public class TestHelper {
	public static IVPN getIVPNImpl() {
		return JHGarsadexAnth.getInstance(LocationService.getInstance());
	}
}
