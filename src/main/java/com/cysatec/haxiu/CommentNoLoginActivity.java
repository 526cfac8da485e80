/*
 * Hosts the comment view for users who are not logged in, putting a TabCommentNoLoginFragment
 * built from the intent's "info" map into the fragment_webcontent container. The back key finishes
 * directly. When a result with code 20 arrives, its "userinfo" map gets the saved infoContentId,
 * and a "platform" value of "SINA" or "TENCENT" closes this activity. Lifecycle callbacks report
 * to MobclickAgent and JPushInterface.
 */
package com.cysatec.haxiu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.fragment.TabCommentNoLoginFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class CommentNoLoginActivity extends FragmentActivity {
	private FragmentTransaction transaction;

	private String infoContentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_show);

        initView();
	}
	
	private void initView() {
        @SuppressWarnings("unchecked")
		HashMap<String, Object> info = (HashMap<String, Object>) getIntent().getExtras()
                .getSerializable("info");
        
        // The launching intent must supply the "info" map with a String infoContentId, which is
        // kept here for tagging later results.
        infoContentId = (String) info.get("infoContentId");
		transaction = getSupportFragmentManager().beginTransaction();		
		transaction.replace(R.id.fragment_webcontent, TabCommentNoLoginFragment.newInstance(info));
		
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
	/**
	 * Back is consumed after finishing, so it never reaches the default handling; other keys do.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (20 == resultCode) {
        	HashMap<String, Object> info = (HashMap<String, Object>) data.getExtras().getSerializable("userinfo");
        	// The result must carry both "userinfo" and "platform"; a null platform throws at the
        	// comparisons below.
        	String name = data.getExtras().getString("platform");        	
            info.put("infoContentId", infoContentId);
            
            Log.d("WebContentPageFragmentActivity", "WebContentPageFragmentActivity--------------返回数据啦");
            if (name.equals("SINA")) {
            	this.finish();
            }
            if (name.equals("TENCENT")) {
            	this.finish();
            }
        }
        // This is called for every result code, after any finish above, so fragments still receive
        // the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
