/*
 * Hosts the comment view for one content item. initView reads the Serializable "info" map from the
 * launching intent, keeps its infoContentId and swaps a TabCommentFragment built from that map
 * into fragment_webcontent. The back key simply finishes the activity. A result with code 20
 * brings a "userinfo" map and a "platform" name, and the saved content id is written into that
 * map. Lifecycle callbacks report to MobclickAgent and JPushInterface.
 */
package com.cysatec.haxiu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.fragment.TabCommentFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class CommentContentFragmentActivity extends FragmentActivity {
	private FragmentTransaction transaction;

	private String infoContentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_show);

        initView();
	}
	
	private void initView() {
        // The intent must carry extras with a HashMap under "info" whose "infoContentId" is a
        // String; otherwise the lookups or casts below throw.
        @SuppressWarnings("unchecked")
		HashMap<String, Object> info = (HashMap<String, Object>) getIntent().getExtras()
                .getSerializable("info");
        
        infoContentId = (String) info.get("infoContentId");
		transaction = getSupportFragmentManager().beginTransaction();		
		transaction.replace(R.id.fragment_webcontent, TabCommentFragment.newInstance(info));
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, accepting that it may not survive a restore.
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
        	String name = data.getExtras().getString("platform");        	
            info.put("infoContentId", infoContentId);
            
            Log.d("WebContentPageFragmentActivity", "WebContentPageFragmentActivity--------------返回数据啦");
            name.equals("SINA");
            name.equals("TENCENT");
        }
        // This runs for every result code so that fragments still receive the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
