/*
 * Runs a settings screen that manages bindings to four sharing platforms (SINA, TENCENT, DOUBAN,
 * QZONE), two stored switches and a disk-cache clear. Every resume calls updateUserInfo for each
 * platform, which either shows the account stored in AccountManager, queries the profile through a
 * UMDataListener when the platform is authorized but nothing is stored, or shows the unbound
 * label. Taps on a platform row go through onclicklistener, which either starts authorization with
 * addAuthListener or opens the unbind dialog, whose removal listeners reset the row. The header
 * swaps between a login tip and the SINA or TENCENT user's name and avatar, and avatars load
 * through mImageWorker under the key "UserSettingActivity", which initCache registers.
 */
package com.cysatec.haxiu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.app.AccountManager;
import com.cysatec.haxiu.app.AppPreference;
import com.cysatec.haxiu.app.bitmapfun.Utils;
import com.cysatec.haxiu.app.bitmapfun.cache.DiskCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class UserSettingActivity extends Activity implements
        android.view.View.OnClickListener {
    /**
     * Set to this in onCreate before initCache runs, and shared by every listener below for
     * preferences, AccountManager calls and toasts.
     */
    protected Context mcontext;
    /**
     * Created in initCache with parameters under the key "UserSettingActivity"; the same key is
     * used for setOnScreen, and loadBitmap puts the header avatar into m_user_avatar.
     */
    protected ImageWorker mImageWorker;
    /**
     * Both checkboxes mirror values kept in AppPreference; their change listeners write the new
     * state back.
     */
    private CheckBox cb_no_picture;
    private CheckBox cb_push_notify;

    /**
     * Each platform has three views: the cb_ text (screen name or unbound label), the iv_ icon,
     * and the pb_ progress bar, which replaces the text and icon while a request runs.
     */
    private TextView cb_sina_weibo;
    private TextView cb_tencent_weibo;

    private ImageView iv_sina_weibo;
    private ImageView iv_tencent_weibo;
    private TextView cb_douban;
    private ImageView iv_douban;
    private TextView cb_qzone;
    private ImageView iv_qzone;

    private ProgressBar pb_sina_weibo;
    private ProgressBar pb_tencent_weibo;
    private ProgressBar pb_douban;
    private ProgressBar pb_qzone;

    private TextView cb_clear_cache;
    private ImageView iv_clear_cache;
    private ProgressBar pb_clear_cache;
    /**
     * The code always sets these two headers together, so one is visible and the other is gone:
     * the tip while no SINA or TENCENT account is shown, and the avatar block while one is.
     */
    private View m_login_tip = null ;
	private View m_login_avatar = null ;
    private TextView m_user_name = null ;
    private ImageView m_user_avatar = null ;
    private String channelId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_seting);
        mcontext = this;
        initCache();
        initViews();
    }

    @Override
    protected void onResume() {
        // Every platform row is redrawn on each resume, so bindings changed elsewhere appear on
        // return. If SINA and TENCENT both have stored accounts, the TENCENT call runs second and
        // its name and avatar stay in the header.
        super.onResume();
        MobclickAgent.onResume(this);

        if (mImageWorker != null) {
            mImageWorker.setOnScreen("UserSettingActivity", true);
        }
        
        updateUserInfo(SHARE_MEDIA.SINA);
        updateUserInfo(SHARE_MEDIA.TENCENT);
        updateUserInfo(SHARE_MEDIA.DOUBAN);
        updateUserInfo(SHARE_MEDIA.QZONE);
    }
    
    @Override
    protected void onPause() {
        // Marks this key's images off screen while paused; onResume and onActivityResult turn it
        // back on.
        super.onPause();
        MobclickAgent.onPause(this);
        if (mImageWorker != null) {
            mImageWorker.setOnScreen("UserSettingActivity", false);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so JPush sees this activity's visible period.
        JPushInterface.activityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        JPushInterface.activityStopped(this);
    }
    /**
     * Finds and wires every view. The platform rows start hidden and are only made visible by
     * updateUserInfo, which runs in onResume after onCreate. The header starts on the login tip.
     */
    private void initViews() {

    	SocializeConstants.APPKEY= "YOUR_UMENG_APPKEY";

        // top bar height follows the screen width
        View layout_top = findViewById(R.id.layout_top);
        // The cast needs the top bar's parent to be a LinearLayout; e.g. a 1080 px wide screen
        // gives 1080 / 9 = 120 px.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layout_top
                .getLayoutParams();
        lp1.height = getResources().getDisplayMetrics().widthPixels / 9;
        layout_top.setLayoutParams(lp1);
       
        m_login_tip = findViewById(R.id.setting_layout_login_tips);
        m_login_tip.setVisibility(View.VISIBLE);
        
        m_login_avatar = findViewById(R.id.setting_layout_login_avatar);
        m_login_avatar.setVisibility(View.GONE);
        
        m_user_name = (TextView) findViewById(R.id.setting_screen_name);
        m_user_avatar = (ImageView) findViewById(R.id.setting_screen_avatar);
        
        
        // sina
        iv_sina_weibo = (ImageView) findViewById(R.id.seting_imageview_sinaweibo);
        pb_sina_weibo = (ProgressBar) findViewById(R.id.seting_pb_sinaweibo);
        cb_sina_weibo = (TextView) findViewById(R.id.seting_checkbox_sinaweibo);
        // The text view's id is the key the shared onclicklistener switches on; the row containers
        // wired at the end forward to it with this same view.
        cb_sina_weibo.setOnClickListener(onclicklistener);
        cb_sina_weibo.setVisibility(View.GONE);
        iv_sina_weibo.setVisibility(View.GONE);

        // tencent
        iv_tencent_weibo = (ImageView) findViewById(R.id.seting_imageview_qqweibo);
        pb_tencent_weibo = (ProgressBar) findViewById(R.id.seting_pb_qqweibo);
        cb_tencent_weibo = (TextView) findViewById(R.id.seting_checkbox_qqweibo);
        cb_tencent_weibo.setOnClickListener(onclicklistener);
        cb_tencent_weibo.setVisibility(View.GONE);
        iv_tencent_weibo.setVisibility(View.GONE);

        // douban
        iv_douban = (ImageView) findViewById(R.id.seting_imageview_douban);
        pb_douban = (ProgressBar) findViewById(R.id.seting_pb_douban);
        cb_douban = (TextView) findViewById(R.id.seting_checkbox_douban);
        cb_douban.setOnClickListener(onclicklistener);
        cb_douban.setVisibility(View.GONE);
        iv_douban.setVisibility(View.GONE);

        // qzone
        iv_qzone = (ImageView) findViewById(R.id.seting_imageview_qzone);
        pb_qzone = (ProgressBar) findViewById(R.id.seting_pb_qzone);
        cb_qzone = (TextView) findViewById(R.id.seting_checkbox_qzone);
        cb_qzone.setOnClickListener(onclicklistener);
        cb_qzone.setVisibility(View.GONE);
        iv_qzone.setVisibility(View.GONE);
        // no picture
        cb_no_picture = (CheckBox) findViewById(R.id.seting_checkbox_liuliang);
        // The stored value is applied before the listener is attached, so this first setChecked
        // writes nothing back.
        cb_no_picture.setChecked(AppPreference.getEnableNoPictrue(mcontext));
        cb_no_picture
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Runs for direct taps on the checkbox and for row taps, because onClick
                        // toggles it with setChecked.
                        AppPreference.setEnableNoPictrue(mcontext, isChecked);
                    }
                });
        // push notify msg
        cb_push_notify = (CheckBox) findViewById(R.id.seting_checkbox_pushnotify);

        cb_push_notify.setChecked(AppPreference.getEnablePushNotify(mcontext));
        cb_push_notify
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // The preference and the JPush service state change together, so the
                        // switch and the live push state stay in step.
                        AppPreference.setEnablePushNotify(mcontext, isChecked);
                        if (isChecked) {
                            JPushInterface.resumePush(getApplicationContext());
                        }else{
                            JPushInterface.stopPush(getApplicationContext());
                        }
                    }
                });
        ImageView iv_back = (ImageView) findViewById(R.id.trend_bar_back_title);
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        ImageView iv_quit_account	=	(ImageView) findViewById(R.id.setting_iv_quit_account) ; 
        iv_quit_account.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only platforms that are currently authorized are logged out. The header switches
				// to the login tip at once, without waiting for the removal listeners; when those
				// complete, they may show the other platform's profile if it is still authorized.
				if(UMInfoAgent.isOauthed(mcontext,SHARE_MEDIA.SINA))
				{
					AccountManager.logout(mcontext,SHARE_MEDIA.SINA,m_sinaRemoveListener); 
				}
				if(UMInfoAgent.isOauthed(mcontext,SHARE_MEDIA.TENCENT))
				{
					AccountManager.logout(mcontext,SHARE_MEDIA.TENCENT,m_tencentRemoveListener); 
				}
				m_login_tip.setVisibility(View.VISIBLE);
				m_login_avatar.setVisibility(View.GONE);
			}
        });
        // Whole row containers use this activity's onClick, so a tap anywhere in a row acts like a
        // tap on its control.
        findViewById(R.id.setting_layout_bind_sina).setOnClickListener(this);
        findViewById(R.id.setting_layout_bind_qq).setOnClickListener(this);
        findViewById(R.id.setting_layout_bind_douban).setOnClickListener(this);
        findViewById(R.id.setting_layout_bind_qzone).setOnClickListener(this);
        findViewById(R.id.setting_layout_push_msg).setOnClickListener(this);
        findViewById(R.id.setting_layout_liuliang).setOnClickListener(this);
        findViewById(R.id.setting_layout_clearcache).setOnClickListener(this);
        findViewById(R.id.setting_layout_login_tips).setOnClickListener(this);
		   
    }
    @Override
    public void onClick(View view) {
    	// Sends each row container's id to the matching action. Ids not listed here do nothing.
    	switch(view.getId()){
    		case R.id.setting_layout_login_tips:
    			Intent intent = new Intent(UserSettingActivity.this,UserLoginActivity.class);
    			// onActivityResult reacts only to result code 20 and does not check this request
    			// code.
    			startActivityForResult(intent, 100);
    			break;
    		case R.id.setting_layout_push_msg:
    		{
    			 // Inverts the checkbox. setChecked fires its change listener, which saves the
    			 // preference (and for push also resumes or stops JPush), so a row tap equals a
    			 // tap on the box.
    			 boolean supportPushMesg = cb_push_notify.isChecked()?false:true ;
    			 cb_push_notify.setChecked(supportPushMesg);
    			break;
    		}
    		case R.id.setting_layout_liuliang:
    		{
    			boolean supportPictureMode = cb_no_picture.isChecked() ? false:true; 
    			cb_no_picture.setChecked(supportPictureMode);
    			break;
    		}
    		case R.id.setting_layout_bind_sina:
    		{
    			// Forwards the platform's text view so onclicklistener's switch on v.getId()
    			// matches its case.
    			onclicklistener.onClick(cb_sina_weibo);
    			break;
    		}
    		case R.id.setting_layout_bind_qq :
    		{
    			onclicklistener.onClick(cb_tencent_weibo);
    			break;
    		}
    		case R.id.setting_layout_bind_douban :
    		{
    			onclicklistener.onClick(cb_douban);
    			break;
    		}
    		case R.id.setting_layout_bind_qzone :
    		{
    			onclicklistener.onClick(cb_qzone);
    			break;
    		}
    		case R.id.setting_layout_clearcache :
    		{
    		    // The size is read before clearing, so the message reports what was there. Integer
    		    // division truncates; e.g. 5,500,000 bytes gives 5 MB, and anything under 1 MB
    		    // gives 0, which picks the message without a number.
    		    int cacheSize = (int) (DiskCache.getDiskCacheSize() / 1024 / 1024);
                DiskCache.clearDiskCache();
                if(cacheSize > 0){
                    Toast.makeText(mcontext, "已清除"+cacheSize+"MB缓存:", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mcontext, "缓存已清除!", Toast.LENGTH_SHORT).show();
                }
    		    break;
    		}
    	}
    			   
    }
		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-marks the image key on screen before any avatar load. Android delivers this before
		// onResume, which then refreshes all four rows again.
		if (mImageWorker != null) {
            mImageWorker.setOnScreen("UserSettingActivity", true);
        }
		// A result of 20 must carry extras "platform" and "userinfo". Only "SINA" and "TENCENT"
		// refresh a row here; any other platform string refreshes nothing.
		if(20==resultCode){
		    Map<String, Object> map = (HashMap<String, Object>) data.getExtras().getSerializable("userinfo");
		    String platform = data.getExtras().getString("platform");
		    if(platform.equals("SINA")){
		    	updateUserInfo(SHARE_MEDIA.SINA);
		    }
		    if(platform.equals("TENCENT")){
		    	updateUserInfo(SHARE_MEDIA.TENCENT);
		    }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

    /**
     * Builds the cache parameters once per activity: avatars are requested at 90 by 90 and show
     * ic_user_photo_def while loading.
     */
    private void initCache() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        cacheParams.reqWidth = 90;
        cacheParams.reqHeight = 90;
        cacheParams.loadingResId = R.drawable.ic_user_photo_def;
        // The multiplications run left to right before the division; e.g. a memory class of 64
        // gives 1024 * 1024 * 64 / 10 = 6,710,886.
        cacheParams.memCacheSize = 1024 * 1024
                * Utils.getMemoryClass(mcontext) / 10;
        
        mImageWorker = ImageWorker.newInstance(mcontext);
        mImageWorker.addParams("UserSettingActivity", cacheParams);
    }

    /**
     * Shared by the four platform text views and the row forwards in onClick. An unauthorized
     * platform starts authorization, whose outcome arrives in addAuthListener; an authorized one
     * opens the unbind dialog instead.
     */
    private OnClickListener onclicklistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
		    switch (v.getId()) {
                case R.id.seting_checkbox_sinaweibo:
                    // sina
                    if (!UMInfoAgent.isOauthed(UserSettingActivity.this, SHARE_MEDIA.SINA)) {
                    	AccountManager.authorize(mcontext,SHARE_MEDIA.SINA,addAuthListener);
                    } else {
                    	showDialog(SHARE_MEDIA.SINA);
                    }
                    break;
                case R.id.seting_checkbox_qqweibo:
                    // tencent
                    if (!UMInfoAgent.isOauthed(UserSettingActivity.this, SHARE_MEDIA.TENCENT)) {
                    	AccountManager.authorize(mcontext,SHARE_MEDIA.TENCENT,addAuthListener);
                    } else {
                    	showDialog(SHARE_MEDIA.TENCENT);
                    }
                    break;
                case R.id.seting_checkbox_douban:
                	 // douban
                    if (!UMInfoAgent.isOauthed(UserSettingActivity.this, SHARE_MEDIA.DOUBAN)) {
                    	AccountManager.authorize(mcontext,SHARE_MEDIA.DOUBAN,addAuthListener);
                    } else {
                    	showDialog(SHARE_MEDIA.DOUBAN);
                    }
                	break;
                case R.id.seting_checkbox_qzone:
           		 	// qzone
                    if (!UMInfoAgent.isOauthed(UserSettingActivity.this, SHARE_MEDIA.QZONE)) {
                    	AccountManager.authorize(mcontext,SHARE_MEDIA.QZONE,addAuthListener);
                    } else {
                    	showDialog(SHARE_MEDIA.QZONE);
                    }
               	break;
		    }
        }
    };

    private void loginOutPlatform(SHARE_MEDIA platform) {

    }
    /**
     * Redraws one platform's row in one of three states. A non-empty stored user id shows the
     * stored screen name. If the platform is authorized but has no stored id, the profile is
     * queried and the listener draws the row later. Otherwise the row shows the unbound label.
     * Only the SINA and TENCENT cases also update the header name, avatar and tip.
     */
    private void updateUserInfo(SHARE_MEDIA platform){
    	
    	String strUserId = AccountManager.getUserId(mcontext,platform);
    	 switch(platform){
    	 	case SINA:
    	 		// A null and an empty user id both count as no stored account.
    	 		if(strUserId != null && strUserId.length()>0){
    	 			 cb_sina_weibo.setTextColor(Color.parseColor("#212830"));
    	 	         cb_sina_weibo.setText(AccountManager.getScreenName(mcontext,platform));
    	 	         cb_sina_weibo.setVisibility(View.VISIBLE);
    	 	         iv_sina_weibo.setVisibility(View.VISIBLE);
    	 	         pb_sina_weibo.setVisibility(View.GONE);
    	 	         
    	 	        m_user_name.setTextColor(Color.parseColor("#212830"));
    	 	        m_user_name.setText(AccountManager.getScreenName(mcontext,platform));
    	 	        mImageWorker.loadBitmap(AccountManager.getProfileImage(mcontext,platform), m_user_avatar,null);
    	 	        
    	 	        m_login_tip.setVisibility(View.GONE);
    				m_login_avatar.setVisibility(View.VISIBLE);
    	 	         
    	 		}
    	 		else if(UMInfoAgent.isOauthed(mcontext, platform)){
			        // The listener's onStart shows the progress bar; its onComplete stores the
			        // profile and fills the row and header.
			        AccountManager.query(mcontext, platform, m_sinalistener);
			    }else {
			    	 cb_sina_weibo.setText(mcontext.getResources().getString(R.string.seting_tv_no_bind_title));
			         cb_sina_weibo.setVisibility(View.VISIBLE);
			         iv_sina_weibo.setVisibility(View.VISIBLE);
			         pb_sina_weibo.setVisibility(View.GONE);
			    }
    	 		break;
    	 	 case TENCENT	:
    	 		if(strUserId != null && strUserId.length()>0){
    	 			cb_tencent_weibo.setTextColor(Color.parseColor("#212830"));
    	 	        cb_tencent_weibo.setText(AccountManager.getScreenName(mcontext,platform));
    	 	        cb_tencent_weibo.setVisibility(View.VISIBLE);
    	 	        iv_tencent_weibo.setVisibility(View.VISIBLE);
    	 	        pb_tencent_weibo.setVisibility(View.GONE);
    	 	        
    	 	        m_user_name.setTextColor(Color.parseColor("#212830"));
    	 	        m_user_name.setText(AccountManager.getScreenName(mcontext,platform));
    	 	        mImageWorker.loadBitmap(AccountManager.getProfileImage(mcontext,platform), m_user_avatar,null);
    	 	        
    	 	        m_login_tip.setVisibility(View.GONE);
    				m_login_avatar.setVisibility(View.VISIBLE);
    	 	        
    	 		}
    	 		else if(UMInfoAgent.isOauthed(mcontext,platform)){
			        AccountManager.query(mcontext, platform, m_tencentlistener);
			    }else {
			    	 cb_tencent_weibo.setText(mcontext.getResources().getString(R.string.seting_tv_no_bind_title));
				     cb_tencent_weibo.setVisibility(View.VISIBLE);
				     iv_tencent_weibo.setVisibility(View.VISIBLE);
				     pb_tencent_weibo.setVisibility(View.GONE);
			    }
    	 		break;
    	 	 // DOUBAN and QZONE follow the same three states as above but never touch the header.
    	 	 case DOUBAN 	:
    	 		if(strUserId != null && strUserId.length()>0){
    	 			cb_douban.setTextColor(Color.parseColor("#212830"));
    	 	        cb_douban.setText(AccountManager.getScreenName(mcontext,platform));
    	 	        cb_douban.setVisibility(View.VISIBLE);
    	 	        iv_douban.setVisibility(View.VISIBLE);
    	 	        pb_douban.setVisibility(View.GONE);
    	 		}
    	 		else if(UMInfoAgent.isOauthed(mcontext,platform)){
			        AccountManager.query(mcontext, platform, m_doubanlistener);
			    }else {
			    	 cb_douban.setText(mcontext.getResources().getString(R.string.seting_tv_no_bind_title));
				     cb_douban.setVisibility(View.VISIBLE);
				     iv_douban.setVisibility(View.VISIBLE);
				     pb_douban.setVisibility(View.GONE);
			    }
    	 		break;
    	 	 case QZONE 	:
    	 		if(strUserId != null && strUserId.length()>0){
    	 			cb_qzone.setTextColor(Color.parseColor("#212830"));
    	 	        cb_qzone.setText(AccountManager.getScreenName(mcontext,platform));
    	 	        cb_qzone.setVisibility(View.VISIBLE);
    	 	        iv_qzone.setVisibility(View.VISIBLE);
    	 	        pb_qzone.setVisibility(View.GONE);
    	 		}
    	 		else if(UMInfoAgent.isOauthed(mcontext,platform)){
			        AccountManager.query(mcontext, platform, m_qzonelistener);
			    }else {
			    	 cb_qzone.setText(mcontext.getResources().getString(R.string.seting_tv_no_bind_title));
				     cb_qzone.setVisibility(View.VISIBLE);
				     iv_qzone.setVisibility(View.VISIBLE);
				     pb_qzone.setVisibility(View.GONE);
			    }
    	 		break;
    	 }
    }
    
    
    /**
     * Answers the SINA profile query. onStart puts the row into its loading state. onComplete acts
     * only on status 200 with a non-null map; any other result leaves the progress bar showing.
     */
    private UMDataListener m_sinalistener = new UMDataListener() {

        @Override
        public void onStart() {
            cb_sina_weibo.setVisibility(View.GONE);
            iv_sina_weibo.setVisibility(View.GONE);
            pb_sina_weibo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            if (status == 200 && info != null) {
            	// The account is synced before the screen name and image are read back from
            	// AccountManager.
            	AccountManager.sync(mcontext, SHARE_MEDIA.SINA,info);
            	
                cb_sina_weibo.setTextColor(Color.parseColor("#212830"));
                cb_sina_weibo.setText(AccountManager.getScreenName(mcontext,SHARE_MEDIA.SINA));
                cb_sina_weibo.setVisibility(View.VISIBLE);
                iv_sina_weibo.setVisibility(View.VISIBLE);
                pb_sina_weibo.setVisibility(View.GONE);
                
                m_user_name.setTextColor(Color.parseColor("#212830"));
        	    m_user_name.setText(AccountManager.getScreenName(mcontext,SHARE_MEDIA.SINA));
        	    mImageWorker.loadBitmap(AccountManager.getProfileImage(mcontext,SHARE_MEDIA.SINA), m_user_avatar,null);
        	    
        	    m_login_tip.setVisibility(View.GONE);
				m_login_avatar.setVisibility(View.VISIBLE);
                
            }
        }

    };

    /**
     * Same flow as the SINA listener, for TENCENT, including the header update.
     */
    private UMDataListener m_tencentlistener = new UMDataListener() {

        @Override
        public void onStart() {
            cb_tencent_weibo.setVisibility(View.GONE);
            iv_tencent_weibo.setVisibility(View.GONE);
            pb_tencent_weibo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            if (status == 200 && info != null) {
            	AccountManager.sync(mcontext, SHARE_MEDIA.TENCENT,info);
            	
                cb_tencent_weibo.setTextColor(Color.parseColor("#212830"));
                cb_tencent_weibo.setText(AccountManager.getScreenName(mcontext,SHARE_MEDIA.TENCENT));
                cb_tencent_weibo.setVisibility(View.VISIBLE);
                iv_tencent_weibo.setVisibility(View.VISIBLE);
                pb_tencent_weibo.setVisibility(View.GONE);
                
                m_user_name.setTextColor(Color.parseColor("#212830"));
        	    m_user_name.setText(AccountManager.getScreenName(mcontext,SHARE_MEDIA.TENCENT));
        	    mImageWorker.loadBitmap(AccountManager.getProfileImage(mcontext,SHARE_MEDIA.TENCENT), m_user_avatar,null);
        	    
        	    m_login_tip.setVisibility(View.GONE);
				m_login_avatar.setVisibility(View.VISIBLE);
				
            }
        }
    };

    /**
     * Unlike SINA and TENCENT, DOUBAN and QZONE results go through AccountManager.save rather than
     * sync, and only the platform row is redrawn, not the header.
     */
    private UMDataListener m_doubanlistener = new UMDataListener() {

        @Override
        public void onStart() {
            cb_douban.setVisibility(View.GONE);
            iv_douban.setVisibility(View.GONE);
            pb_douban.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            if (status == 200 && info != null) {
            	AccountManager.save(mcontext, SHARE_MEDIA.DOUBAN,info);
                cb_douban.setTextColor(Color.parseColor("#212830"));
                cb_douban.setText(AccountManager.getScreenName(mcontext,SHARE_MEDIA.DOUBAN));
                cb_douban.setVisibility(View.VISIBLE);
                iv_douban.setVisibility(View.VISIBLE);
                pb_douban.setVisibility(View.GONE);
            }
        }
    };

    private UMDataListener m_qzonelistener= new UMDataListener() {

        @Override
        public void onStart() {
            cb_qzone.setVisibility(View.GONE);
            iv_qzone.setVisibility(View.GONE);
            pb_qzone.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            if (status == 200 && info != null) {
            	AccountManager.save(mcontext, SHARE_MEDIA.QZONE,info);
            	cb_qzone.setTextColor(Color.parseColor("#212830"));
                cb_qzone.setText(AccountManager.getScreenName(mcontext,SHARE_MEDIA.QZONE));
                cb_qzone.setVisibility(View.VISIBLE);
                iv_qzone.setVisibility(View.VISIBLE);
                pb_qzone.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Runs after a SINA logout, from either the unbind dialog or the quit button. onComplete
     * ignores status, so the row always returns to the unbound label in #a1a1a1 rather than the
     * bound color #212830, and the stored account is removed.
     */
    private SocializeClientListener m_sinaRemoveListener = new SocializeClientListener() {
        @Override
        public void onStart() {
            cb_sina_weibo.setVisibility(View.GONE);
            iv_sina_weibo.setVisibility(View.GONE);
            pb_sina_weibo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, SocializeEntity entity) {
            cb_sina_weibo.setTextColor(Color.parseColor("#a1a1a1"));
            cb_sina_weibo.setText(mcontext.getResources().getString(
                    R.string.seting_tv_no_bind_title));
            cb_sina_weibo.setVisibility(View.VISIBLE);
            iv_sina_weibo.setVisibility(View.VISIBLE);
            pb_sina_weibo.setVisibility(View.GONE);
            AccountManager.removeAccount(mcontext, SHARE_MEDIA.SINA);
            // The header falls back to TENCENT if that platform is still authorized; otherwise it
            // returns to the login tip.
            if(UMInfoAgent.isOauthed(UserSettingActivity.this, SHARE_MEDIA.TENCENT)){
            	updateUserInfo(SHARE_MEDIA.TENCENT);
            }else{
            	 m_login_tip.setVisibility(View.VISIBLE);
     			 m_login_avatar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Mirror of the SINA removal listener; the header falls back to SINA if that platform is still
     * authorized.
     */
    private SocializeClientListener m_tencentRemoveListener = new SocializeClientListener() {
        @Override
        public void onStart() {
            cb_tencent_weibo.setVisibility(View.GONE);
            iv_tencent_weibo.setVisibility(View.GONE);
            pb_tencent_weibo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, SocializeEntity entity) {
            cb_tencent_weibo.setTextColor(Color.parseColor("#a1a1a1"));
            cb_tencent_weibo.setText(mcontext.getResources().getString(
                    R.string.seting_tv_no_bind_title));
            cb_tencent_weibo.setVisibility(View.VISIBLE);
            iv_tencent_weibo.setVisibility(View.VISIBLE);
            pb_tencent_weibo.setVisibility(View.GONE);
            AccountManager.removeAccount(mcontext, SHARE_MEDIA.TENCENT);
			if(UMInfoAgent.isOauthed(UserSettingActivity.this, SHARE_MEDIA.SINA)){
            	updateUserInfo(SHARE_MEDIA.SINA);
            }else{
            	 m_login_tip.setVisibility(View.VISIBLE);
     			 m_login_avatar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * DOUBAN and QZONE removal only resets their own row and stored account; the header is left as
     * it is.
     */
    private SocializeClientListener m_doubanRemoveListener = new SocializeClientListener() {
        @Override
        public void onStart() {
            cb_douban.setVisibility(View.GONE);
            iv_douban.setVisibility(View.GONE);
            pb_douban.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, SocializeEntity entity) {
            cb_douban.setTextColor(Color.parseColor("#a1a1a1"));
            cb_douban.setText(mcontext.getResources().getString(
                    R.string.seting_tv_no_bind_title));
            cb_douban.setVisibility(View.VISIBLE);
            iv_douban.setVisibility(View.VISIBLE);
            pb_douban.setVisibility(View.GONE);
            AccountManager.removeAccount(mcontext, SHARE_MEDIA.DOUBAN);
        }
    };

    private SocializeClientListener m_qzoneRemoveListener = new SocializeClientListener() {
        @Override
        public void onStart() {
            cb_qzone.setVisibility(View.GONE);
            iv_qzone.setVisibility(View.GONE);
            pb_qzone.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(int status, SocializeEntity entity) {
            cb_qzone.setTextColor(Color.parseColor("#a1a1a1"));
            cb_qzone.setText(mcontext.getResources().getString(
                    R.string.seting_tv_no_bind_title));
            cb_qzone.setVisibility(View.VISIBLE);
            iv_qzone.setVisibility(View.VISIBLE);
            pb_qzone.setVisibility(View.GONE);
            AccountManager.removeAccount(mcontext, SHARE_MEDIA.QZONE);
        }
    };

    /**
     * Shows a bottom-anchored unbind dialog for one platform. Confirm picks the removal listener
     * that matches the platform, calls logout and dismisses; cancel only dismisses. dialog is
     * final so both click handlers can dismiss it.
     */
    public void showDialog(final SHARE_MEDIA platform) {

        final Dialog dialog = new Dialog(this, R.style.my_dialog);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_unbind, null); 

        dialog.setContentView(layout);

        layout.findViewById(R.id.btn_unbind_ok).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	// The checks are separate ifs on one value, so at most one logout runs; a
                    	// platform outside these four only dismisses.
                    	if(platform == SHARE_MEDIA.SINA){
                    		AccountManager.logout(mcontext,platform,m_sinaRemoveListener);
                    	}
                    	if(platform == SHARE_MEDIA.TENCENT){
                    		AccountManager.logout(mcontext,platform,m_tencentRemoveListener);
                    	}
                    	if(platform == SHARE_MEDIA.DOUBAN){
                    		AccountManager.logout(mcontext,platform,m_doubanRemoveListener);
                    	}
                    	if(platform == SHARE_MEDIA.QZONE){
                    		AccountManager.logout(mcontext,platform,m_qzoneRemoveListener);
                    	}
                        dialog.dismiss();
                    }
                });

        layout.findViewById(R.id.btn_unbind_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        lp.x = 0;// 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The dialog spans the full screen width. Its height is that width divided by 2.618,
        // truncated; e.g. 1080 px wide gives 412 px.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = (int) (getResources().getDisplayMetrics().widthPixels / 2.618f);
        lp.alpha = 1.0f; // 透明度

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * One authorization listener shared by all four platforms; the platform argument decides which
     * row gets refreshed. onStart and onError do nothing.
     */
    private UMAuthListener addAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            // Success is judged only by a non-empty "uid" in the returned bundle; a null bundle
            // counts as failure and shows the failure toast without refreshing the row.
            if (value != null
                    && !TextUtils.isEmpty(value.getString("uid"))) {
                // uid不为空，获取用户信息
            	Toast.makeText(mcontext, platform.name() + "绑定成功.", Toast.LENGTH_SHORT).show();
            	// The refresh usually reaches the query branch of updateUserInfo, since the
            	// platform is now authorized but may not yet have a stored user id.
            	updateUserInfo(platform);
            } else {
            	Toast.makeText(mcontext, platform.name() + "绑定失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        	// A cancelled authorization still redraws the row, so it returns to whichever state
        	// AccountManager and the authorization check report.
        	updateUserInfo(platform);
        }
    };
}
