// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
// Written from the app's calls only: no network; update() always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status for "no update"; the app acts only on 0, 2 and 3. */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener mListener;

	/**
	 * Answers on the main looper, so a listener set right after this call gets the answer.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		mListener = listener;
	}

	/**
	 * Shows nothing here, whereas the SDK opens its update dialog for updateInfo.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
