/*
 * Shows the about screen: onCreate inflates the layout, then initViews sizes the top bar, wires
 * the back image to close the activity and fills the version label from AppUtil. Resume and pause
 * are reported to MobclickAgent, start and stop to JPushInterface.
 */
package com.cysatec.haxiu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends Activity{
	protected Context mcontext;
	private CheckBox cb_sina_weibo,cb_qq_weibo,cb_push_notify,cb_no_picture;
	private String channelId;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_us);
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
        View layout_top = findViewById(R.id.layout_top);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layout_top.getLayoutParams();
        // The bar is one ninth of the screen width tall, so a 1080-pixel-wide screen gives 120
        // pixels; the cast on the line above requires layout_top to sit inside a LinearLayout.
        lp1.height = getResources().getDisplayMetrics().widthPixels / 9;
        layout_top.setLayoutParams(lp1);
        
        ImageView iv_back = (ImageView)findViewById(R.id.about_bar_back_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        //版本信息
        TextView tv_version = (TextView) findViewById(R.id.apk_version);
        // The label reads "Android V" followed by the version name that AppUtil reads for this
        // context.
        tv_version.setText("Android V"+AppUtil.getAppVerName(this));
        
	}
}
