/*
 * Hosts one fragment container that first shows the web content for the "info" map from the
 * launching intent and can later be swapped to the comment list through passView. Each swap begins
 * a new transaction, replaces the container's fragment and commits allowing state loss, with no
 * back stack entry. Because of this, the Back key finishes the activity instead of returning to an
 * earlier fragment.
 */
package com.cysatec.haxiu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.fragment.TabCommentFragment;
import com.cysatec.haxiu.fragment.WebContentShowFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 网页显示
 */
public class WebContentPageFragmentActivity extends FragmentActivity {

	private FragmentTransaction transaction;

	private String infoContentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webcontent_show);

		initView();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a serializable HashMap under "info"; if the extras or the map are
		// missing, the calls below throw.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> info = (HashMap<String, Object>) bundle
				.getSerializable("info");
		infoContentId = (String) info.get("infoContentId");

		transaction = this.getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.fragment_webcontent,
				WebContentShowFragment.newInstance(info));
		// commitAllowingStateLoss lets the replace go through even after state has been saved, but
		// the change may then be lost when the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Replaces the web content with TabCommentFragment for the given info map; no back stack entry
	 * is added, so Back leaves the activity rather than returning to the page.
	 */
	public void passView(HashMap<String, Object> info) {

		// a committed transaction cannot be committed again
		transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_webcontent,
				TabCommentFragment.newInstance(info));
		transaction.commitAllowingStateLoss();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		JPushInterface.activityStarted(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back always finishes the activity and reports the key as consumed; every other key gets
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
