/*
 * Holds four public string constants: analytics, ID_phone, ID_teblet and ID_interstitial.
 */
package com.jallania.mybabydrum;

public class IDs {
	public static final String analytics = "UA-00000000-0";
	public static final String ID_phone = "ca-app-pub-0000000000000000/0000000000";
	public static final String ID_teblet = "ca-app-pub-0000000000000000/0000000000";
	public static final String ID_interstitial = "ca-app-pub-0000000000000000/0000000000";
}
