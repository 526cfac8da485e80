// Stand-in for the Umeng social SDK's share settings, which no registry serves. Written from the
// app's calls only: there is no share board, so the WeChat targets are not kept.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {

	public void supportWXPlatform(Context context) {
	}

	public void supportWXPlatform(Context context, UMWXHandler handler) {
	}
}
