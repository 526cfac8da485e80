// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves.
// Written from the app's calls only: no network; the user info and the one conversation live in
// this process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private static UserInfo mUserInfo;
	private static Conversation mConversation;

	public FeedbackAgent(Context context) {
	}

	/** Null until setUserInfo. */
	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo info) {
		mUserInfo = info;
	}

	/** The same conversation for every agent, so a test can read what was sent. */
	public Conversation getDefaultConversation() {
		if (mConversation == null) {
			mConversation = new Conversation();
		}
		return mConversation;
	}
}
