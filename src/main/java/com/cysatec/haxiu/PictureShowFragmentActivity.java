/*
 * Shows one picture full size by hosting a PictureShowFragment. onCreate sets the layout, and
 * initView reads the picture map from the intent and places the fragment built from it into
 * fragment_pic_show. The lifecycle callbacks report pause and resume to MobclickAgent and start
 * and stop to JPushInterface, each after the super call. Back always finishes the activity, and
 * other keys get the default handling.
 */
package com.cysatec.haxiu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.fragment.PictureShowFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 大图显示：PictureShowFragment 的宿主
 */
public class PictureShowFragmentActivity extends FragmentActivity {

	/**
	 * Used only for the single replace in initView, which begins a fresh transaction each time it
	 * runs.
	 */
	private FragmentTransaction transaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bigpicture_show);

		initView();
	}

	/**
	 * The extras must hold the picture item as a Serializable HashMap under "info".
	 */
	private void initView() {
		// getSerializable returns null when the "info" key is absent, and that null is passed on
		// to newInstance unchanged.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> info = (HashMap<String, Object>) getIntent().getExtras()
				.getSerializable("info");

		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_pic_show, PictureShowFragment.newInstance(info));
		// commitAllowingStateLoss commits even after state has been saved, at the cost that this
		// replace can be lost when the activity is restored.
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
		// Back is consumed here, so result stays true and finish() runs directly; the super
		// handler never sees the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
