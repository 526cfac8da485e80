// Stand-in for the Umeng social SDK's service factory, which no registry serves. Written from the
// app's calls only.
package com.umeng.socialize.controller;

import android.content.Context;

import java.util.HashMap;

public class UMServiceFactory {

	private static final HashMap<String, UMSocialService> mServices = new HashMap<String, UMSocialService>();

	/** One service per descriptor for the life of the process. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = mServices.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			mServices.put(descriptor, service);
		}
		return service;
	}

	public static UMWXHandler getUMWXHandler(Context context) {
		return new UMWXHandler();
	}
}
