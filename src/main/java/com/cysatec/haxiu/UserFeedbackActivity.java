/*
 * Sends a user's feedback text and contact text through the Umeng feedback agent, and reports
 * lifecycle events to Umeng analytics and JPush. initViews sets the top bar's height to one ninth
 * of the screen width and wires back and submit. Submit stores the contact under "plain" in the
 * agent's user info, adds the content as a user reply to the default conversation, and syncs. A
 * toast and finish follow only when the sync reports the user reply as sent.
 */
package com.cysatec.haxiu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFeedbackActivity extends Activity {
	protected Context mcontext;
	private FeedbackAgent agent;
	private CheckBox cb_push_notify;
	private CheckBox cb_qq_weibo;
	private CheckBox cb_sina_weibo;
	private CheckBox cb_liuliang;	
	/**
	 * Key in the contact map; each submit overwrites only this entry and keeps any others the
	 * agent already holds.
	 */
	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
	private String channelId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_feedback);
		mcontext = this.getApplicationContext();
		initViews();
	}
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so analytics can time each visible session.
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
		View layout_top = findViewById(R.id.layout_top);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) layout_top.getLayoutParams();
		// For example, a 1080px-wide screen gives a 120px bar.
		lp1.height = getResources().getDisplayMetrics().widthPixels/9;
		layout_top.setLayoutParams(lp1);
		agent = new FeedbackAgent(this);
		// 反馈返回小图片
		ImageView iv_back = (ImageView) findViewById(R.id.feedback_bar_back_title);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		final EditText et_content =(EditText) findViewById(R.id.feedback_et_content);
		final EditText et_qq = (EditText) findViewById(R.id.feedback_edit_qq);
		ImageView iv_submit = (ImageView) findViewById(R.id.feedback_submit);
		iv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty content does nothing; text made only of spaces still passes.
				if(!et_content.getEditableText().toString().equals("")){
					try{
						String contact_info = et_qq.getEditableText().toString();
						String feedback_info = et_content.getEditableText().toString();
						// The agent may have no user info or contact map yet, so both are created
						// on demand before the contact is written.
						UserInfo info = agent.getUserInfo();
						if (info == null) {
							info = new UserInfo();
						}
						Map<String, String> contact = info.getContact();
						if (contact == null) {
							contact = new HashMap<String, String>();
						}
						contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, contact_info);
						info.setContact(contact);
						agent.setUserInfo(info);
						Conversation con = agent.getDefaultConversation();
						// The reply is queued locally first; sync then sends it and reports back
						// through the listener.
						con.addUserReply(feedback_info);
						con.sync(new Conversation.SyncListener() {
							@Override
							public void onSendUserReply(List<Reply> replies) {
								// Uses the application context, so the toast can still show after
								// finish closes this screen.
								Toast.makeText(mcontext, "用户反馈完成", Toast.LENGTH_SHORT).show();
								finish();
							}
							
							@Override
							public void onReceiveDevReply(List<DevReply> devReplies) {
							}
						});
					}catch(Exception e) {
						// Any failure is only logged, and the screen stays open with its text
						// intact.
						e.printStackTrace();
					}
				}
			}
		});
	}
}
