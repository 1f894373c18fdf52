/*
 * Stand-in for the VPN SDK class com.garsadex.vpn.SFException:
 * the checked exception GarsadexAuth.init throws on a wrong thread or a missing delegate.
 */
package com.garsadex.vpn;

public class SFException extends Exception {

	private static final long serialVersionUID = 1L;

	public SFException(String message) {
		super(message);
	}
}
