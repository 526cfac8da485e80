// Stand-in for the Umeng social SDK's sign-in and share service, which no registry serves.
// Written from the app's calls only: no network and no UI. Sign-in succeeds at once with a local
// account per platform; a share is only kept, so a test can read it.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Locale;

public class UMSocialService {

	private static String mLastSharedContent;
	private static UMImage mLastSharedMedia;

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;
	private UMImage mShareMedia;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMImage media) {
		mShareMedia = media;
	}

	/** Shows nothing and sends nothing; it keeps the content and image for getLastShared*. */
	public void openShare(Activity activity, boolean forceLogin) {
		mLastSharedContent = mShareContent;
		mLastSharedMedia = mShareMedia;
	}

	/**
	 * Signs in at once, on the calling thread: marks the platform authorized, then onStart and
	 * onComplete with the local account's "uid" (plus "openid" for TENCENT and QZONE).
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA plat, SocializeListeners.UMAuthListener listener) {
		listener.onStart(plat);
		UMInfoAgent.setOauthed(context, plat, true);
		Bundle value = new Bundle();
		value.putString("uid", uid(plat));
		if (plat == SHARE_MEDIA.TENCENT || plat == SHARE_MEDIA.QZONE) {
			value.putString("openid", uid(plat));
		}
		listener.onComplete(value, plat);
	}

	/**
	 * Answers at once with status 200 and the local account's profile: screen_name, uid,
	 * profile_image_url, plus openid for TENCENT and QZONE.
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA plat, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", "Local " + plat.name());
		info.put("uid", uid(plat));
		if (plat == SHARE_MEDIA.TENCENT || plat == SHARE_MEDIA.QZONE) {
			info.put("openid", uid(plat));
		}
		info.put("profile_image_url", "http://server.example/img/face_default.png");
		listener.onComplete(200, info);
	}

	/** Clears the platform's authorized mark, then reports status 200 at once. */
	public void deleteOauth(Context context, SHARE_MEDIA plat, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		UMInfoAgent.setOauthed(context, plat, false);
		listener.onComplete(200, null);
	}

	/** For tests: the content of the last openShare, or null. */
	public static String getLastSharedContent() {
		return mLastSharedContent;
	}

	/** For tests: the image of the last openShare, or null. */
	public static UMImage getLastSharedMedia() {
		return mLastSharedMedia;
	}

	private static String uid(SHARE_MEDIA plat) {
		return "local_" + plat.name().toLowerCase(Locale.US);
	}
}
