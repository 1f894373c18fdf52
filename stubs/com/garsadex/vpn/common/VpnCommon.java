/*
 * Stand-in for the VPN SDK class com.garsadex.vpn.common.VpnCommon:
 * ipToLong turns a dotted IPv4 text ("a.b.c.d") into the number a<<24|b<<16|c<<8|d that
 * GarsadexAuth.vpnInit takes; anything else (IPv6, bad text) gives 0.
 */
package com.garsadex.vpn.common;

public class VpnCommon {

	public static long ipToLong(String ip) {
		if (ip == null) {
			return 0;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long result = 0;
		for (String p : parts) {
			int v;
			try {
				v = Integer.parseInt(p);
			} catch (NumberFormatException e) {
				return 0;
			}
			if (v < 0 || v > 255) {
				return 0;
			}
			result = (result << 8) | v;
		}
		return result;
	}
}
