// Stand-in for the Umeng feedback SDK's user reply, which no registry serves. Written from the app's calls only.
package com.umeng.fb.model;

public class Reply {

	private final String mContent;

	public Reply(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}
}
