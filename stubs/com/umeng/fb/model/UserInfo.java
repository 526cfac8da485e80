// Stand-in for the Umeng feedback SDK's user info, which no registry serves. Written from the app's calls only.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	private Map<String, String> mContact;

	/** Null until setContact. */
	public Map<String, String> getContact() {
		return mContact;
	}

	public void setContact(Map<String, String> contact) {
		mContact = contact;
	}
}
