/*
 * Keeps the app's record of the user's Sina, Tencent, Douban and QZone accounts in step with the
 * Umeng social SDK. open runs query for each of the four platforms. query fetches user info only
 * for platforms the SDK reports as authorized. A successful reply goes to sync, which rewrites the
 * stored account through AccountPreference and uploads it with UploadInfo only when it differs
 * from what is stored. authorize and logout call the SDK, while save, removeAccount and the
 * getters go straight to AccountPreference.
 */
package com.cysatec.haxiu.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cysatec.haxiu.webservice.BaseWebService;
import com.cysatec.haxiu.webservice.UploadInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccountManager {

	private SocializeListeners.UMDataListener m_tencentListener;
	private SocializeListeners.UMDataListener m_sinaListener;
	private SocializeListeners.UMDataListener m_doubanListener;
	private SocializeListeners.UMDataListener m_qzoneListener;
	
	public static void open(Context context){
		query(context, SHARE_MEDIA.SINA);
		query(context, SHARE_MEDIA.TENCENT);
		query(context, SHARE_MEDIA.DOUBAN);
		query(context, SHARE_MEDIA.QZONE);
	}
	
	public static void query(final Context context, final SHARE_MEDIA plat){
		UMSocialService controller = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);
		// Platforms without authorization are skipped, and no callback runs for them.
		boolean isOauthed = UMInfoAgent.isOauthed(context, plat);
		if(isOauthed){
			controller.getPlatformInfo(context, plat, new SocializeListeners.UMDataListener(){
				@Override
				public void onComplete(int status, Map<String, Object> maps) {
					// Only a 200 status with a map moves on to sync; any other reply is dropped.
					if(status == 200 && maps != null){
						sync(context, plat, maps);
					}
				}
				
				@Override
				public void onStart() {
					
				}
			});
		}
	}
	
	public static void sync(Context context, SHARE_MEDIA plat, Map<String, Object> maps){
		// Sync runs when no uid is stored, or when the avatar URL or screen name differs from the
		// stored value. TextUtils.equals counts two nulls as equal. Example: a stored screen name
		// "a" with a new one "b" makes the condition true. A reply matching both stored values
		// does nothing, so repeated open calls don't re-upload an unchanged account.
		if(AccountPreference.getUid(context, plat) == null ||
		   !TextUtils.equals(AccountPreference.getProfile(context, plat), (String)maps.get("profile_image_url")) ||
		   !TextUtils.equals(AccountPreference.getScreenName(context, plat), (String)maps.get("screen_name"))){
			AccountPreference.SaveAcountInfo(context, plat, maps);
			HashMap<String, Object> tmp = new HashMap<String, Object>();
			Set<String> keys = maps.keySet();
			// Each value is turned into its string form, the same way AccountPreference stores
			// them.
			for(String kStr: keys){
				Object value = maps.get(kStr);
				tmp.put(kStr, value.toString());
			}
			
			// Tencent and QZone replies carry their id as "openid", so it is copied into "uid" for
			// the upload, replacing any "uid" already there.
			if(plat == SHARE_MEDIA.TENCENT || plat == SHARE_MEDIA.QZONE){
				tmp.put("uid", maps.get("openid"));
			}
			
			// The last argument is 1 for Sina and 0 for every other platform.
			UploadInfo upload = new UploadInfo(context, tmp, (plat == SHARE_MEDIA.SINA)?1:0);
			upload.setCacheListener(new BaseWebService.ICacheUpdateListener() {
				
				@Override
				public void notifyServerDataHasArrived(int result) {
					// The server result is only logged; the account was already written locally
					// before the upload.
					Log.d("AccountManager", "AccountManager-------------进来啦---------" + result);
				}
				
				@Override
				public void notifyDataHasExpired(long nTimeoutMinutes) {
				}
				
				@Override
				public void notifyCacheDataHasArrived(int result) {
				}
			});
			upload.submit();
		}
	}
	
	/**
	 * Writes the info without the comparison or upload that sync does.
	 */
	public static void save(Context context, SHARE_MEDIA plat, Map<String, Object> maps){
		AccountPreference.SaveAcountInfo(context, plat, maps);
	}
	
	/**
	 * Uses the same authorization check as the other query, but the reply goes to the caller's
	 * listener and is not synced.
	 */
	public static void query(final Context context, final SHARE_MEDIA plat, SocializeListeners.UMDataListener listener){
		UMSocialService controller = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);
		boolean isOauthed = UMInfoAgent.isOauthed(context, plat);
		if(isOauthed){
			controller.getPlatformInfo(context, plat, listener);
		}
	}
	
	public static void authorize(Context context, SHARE_MEDIA plat, SocializeListeners.UMAuthListener listener)
	{
		UMSocialService controller = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);
		controller.doOauthVerify(context, plat, listener);
	}
	
	public static void logout(Context context, SHARE_MEDIA plat, SocializeListeners.SocializeClientListener listener)
	{
		UMSocialService controller = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);
		// Only the SDK authorization is removed; the stored account stays until removeAccount is
		// called.
		controller.deleteOauth(context, plat, listener);
	}
	
	public static void removeAccount(Context context, SHARE_MEDIA plat){
		AccountPreference.DeleteAcountInfo(context, plat);
	}
	
	/**
	 * 获取昵称ID
	 * @param context
	 * @param plat
	 * @return
	 */
	public static String getUserId(Context context, SHARE_MEDIA plat){
		// For Tencent this returns the stored "openid", and for the other platforms the stored
		// "uid".
		return AccountPreference.getUid(context, plat);
	}
	
	/**
	 * 获取用户名，根据不同平台，可能返回null
	 * @param context
	 * @param plat
	 * @return
	 */
	public static String getScreenName(Context context, SHARE_MEDIA plat){
		return AccountPreference.getScreenName(context, plat);
	}
	
	/**
	 * 获取头像URL地址
	 * @param context
	 * @param plat
	 * @return
	 */
	public static String getProfileImage(Context context, SHARE_MEDIA plat){
		return AccountPreference.getProfile(context, plat);
	}
}
