/*
 * Uploads an account's name, uid and picture URL, read from the info map, together with the
 * platform type passed as an int. The result comes back through UploadCache's listener.
 * getFileName returns null, and this upload path never touches the file cache.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;
import com.cysatec.haxiu.packet.UploadAccountInfoReqPacket;
import com.cysatec.haxiu.packet.UploadAccountInfoRespPacket;

import java.util.Map;

public class UploadInfo extends UploadCache {
	private UploadAccountInfoRespPacket mResp = null;
	private UploadAccountInfoReqPacket mReq = null;
	private Context mContext = null;
	private Map<String, Object> m_info = null;
	private int m_plat = 0;
	
	public UploadInfo(Context context,Map<String, Object> info,int type) {
		super(context);
		mContext = context;
		mReq = new UploadAccountInfoReqPacket(mContext);
		mResp = new UploadAccountInfoRespPacket();
		m_info=info;
		m_plat=type;
	}

	@Override
	protected BaseRequest getRequest() {
		// Each value is cast to String inside reqSoap's try block. A value of another type throws
		// there, and that request then ends with no listener call.
		mReq.body.username = (String)m_info.get("screen_name");
		mReq.body.uid=(String)m_info.get("uid");
		mReq.body.faceurl=(String)m_info.get("profile_image_url");
		// Turns the platform int into text, so for example 2 becomes "2".
		mReq.body.plat=String.valueOf(m_plat);
		return mReq;
	}

	@Override
	protected BaseResponse getResp() {
		return mResp;
	}

	@Override
	protected String getFileName() {
		return null;
	}

}
