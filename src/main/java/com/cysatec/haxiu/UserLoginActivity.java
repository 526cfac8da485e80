/*
 * Lets the user sign in through Sina Weibo or Tencent and hands the outcome back to the calling
 * activity. Tapping a platform icon calls AccountManager.authorize with the shared
 * addAuthListener. When authorization returns a non-empty uid, the listener queries the user's
 * profile, syncs it and finishes with result code 20, passing the profile map and platform name as
 * extras. An authorization error also finishes with code 20, carrying whatever m_user_info holds
 * at that moment. Lifecycle hooks report resume and pause to MobclickAgent and start and stop to
 * JPushInterface.
 */
package com.cysatec.haxiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.app.AccountManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends Activity {
	protected Context mcontext;

	/**
	 * Filled only when the profile query returns status 200 with a non-null map, and returned to
	 * the caller as the "userinfo" extra; it stays null until then.
	 */
	private HashMap<String, Object> m_user_info = null;
	private UMSocialService controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_login);
		mcontext = getApplicationContext();
		initViews();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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

	private void initViews() {

		controller = UMServiceFactory.getUMSocialService("haxiu_share",
				RequestType.SOCIAL);

		View layout_top = findViewById(R.id.layout_top);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layout_top.getLayoutParams();
		// The top bar is one ninth of the screen width tall, so a 1080 px wide screen gives 120
		// px; the cast requires the bar's parent to be a LinearLayout.
		lp1.height = getResources().getDisplayMetrics().widthPixels / 9;
		layout_top.setLayoutParams(lp1);

		ImageView iv_back = (ImageView) findViewById(R.id.login_bar_back_title);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView iv_sina = (ImageView) findViewById(R.id.login_iv_sina);
		iv_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountManager.authorize(UserLoginActivity.this,
						SHARE_MEDIA.SINA, addAuthListener);
			}
		});
		ImageView iv_qq = (ImageView) findViewById(R.id.login_iv_qq);
		iv_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountManager.authorize(UserLoginActivity.this,
						SHARE_MEDIA.TENCENT, addAuthListener);
			}
		});

	}

	/**
	 * Both platform buttons share this listener; onStart and onCancel are empty, so a cancelled
	 * authorization leaves the activity open with no result set.
	 */
	private SocializeListeners.UMAuthListener addAuthListener = new SocializeListeners.UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			Intent intent = new Intent();
			intent.putExtra("userinfo", m_user_info);
			intent.putExtra("platform", platform.name());
			// Errors finish with the same code 20 as success, so the caller can only tell the two
			// apart by the extras.
			UserLoginActivity.this.setResult(20, intent);
			UserLoginActivity.this.finish();
		}

		@Override
		public void onComplete(Bundle value, final SHARE_MEDIA platform) {
			// Success means a non-null bundle with a non-empty "uid"; any other outcome only shows
			// the failure toast, and the activity stays open.
			if (value != null
					&& !TextUtils.isEmpty(value.getString("uid"))) {
				Toast.makeText(mcontext,
						platform.name() + "绑定成功.", Toast.LENGTH_SHORT)
						.show();
				AccountManager.query(mcontext, platform,
						new SocializeListeners.UMDataListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status,
									Map<String, Object> info) {
								// If the query fails or returns null, the intent below still goes
								// back, carrying the previous m_user_info, which is usually null.
								if (status == 200 && info != null) {
									AccountManager.sync(mcontext,
											platform, info);
									// The unchecked cast requires the query to deliver a HashMap;
									// any other Map type would throw ClassCastException here.
									m_user_info = (HashMap<String, Object>) info;
								}
								Intent intent = new Intent();
								intent.putExtra("userinfo",
										m_user_info);
								intent.putExtra("platform", platform.name());
								UserLoginActivity.this.setResult(20,
										intent);
								UserLoginActivity.this.finish();
							}
						});
			} else {
				Toast.makeText(mcontext,
						platform.name() + "绑定失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
}
