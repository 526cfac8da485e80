// Stand-in for the Umeng social SDK's WeChat handler, which no registry serves. Written from the
// app's calls only: it sends nothing.
package com.umeng.socialize.controller;

public class UMWXHandler {

	public static String WX_APPID;
	public static String CONTENT_URL;
	public static String WX_CONTENT_TITLE;
	public static String WXCIRCLE_CONTENT_TITLE;

	/**
	 * The flag is ignored here; in the SDK, true sends the share to WeChat Moments.
	 */
	public UMWXHandler setToCircle(boolean toCircle) {
		return this;
	}
}
