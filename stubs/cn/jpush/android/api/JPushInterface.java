// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
// Written from the app's calls only: no service, it only keeps whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean mStopped = false;

	public static void activityStarted(Context context) {
	}

	public static void activityStopped(Context context) {
	}

	/**
	 * Only sets a flag; JPush's stopPush halts its push service.
	 */
	public static void stopPush(Context context) {
		mStopped = true;
	}

	public static void resumePush(Context context) {
		mStopped = false;
	}

	/** For tests: true after stopPush until resumePush. */
	public static boolean isStopped() {
		return mStopped;
	}
}
