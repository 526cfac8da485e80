// Stand-in for the Umeng feedback SDK's conversation, which no registry serves.
// Written from the app's calls only: it keeps the user's replies; sync sends nothing and reports the
// unsent ones as sent.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<DevReply> replies);
	}

	private final List<Reply> mReplies = new ArrayList<Reply>();
	private int mSentCount = 0;

	public void addUserReply(String content) {
		mReplies.add(new Reply(content));
	}

	/**
	 * Answers at once on the calling thread: the replies added since the last sync as sent, and
	 * no developer replies.
	 */
	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>(mReplies.subList(mSentCount, mReplies.size()));
		mSentCount = mReplies.size();
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(new ArrayList<DevReply>());
	}

	/** For tests: every user reply so far, oldest first. */
	public List<Reply> getReplyList() {
		return mReplies;
	}
}
