// Stand-in for the Umeng update SDK's result listener, which no registry serves. Written from the app's calls only.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
