/*
 * Query for one picture group, on the paged service base. The group id given to the constructor
 * fixes both the cache file name and the aid sent with each request. getFocusResult, size and
 * getItemSize all read the same m_list_news list of the response body.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;
import com.cysatec.haxiu.packet.PictureShowReqPacket;
import com.cysatec.haxiu.packet.PictureShowRespPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class PictureShowQuery extends BaseMultpage {
	private PictureShowRespPacket mResp = null;
	private PictureShowReqPacket mReq = null;
	private Context mContext = null;
	private String m_picGroupId = "";
	private String m_cache_file = "";

	public PictureShowQuery(Context context, String picGroupId) {
		super(context);
		mContext = context;
		mReq = new PictureShowReqPacket(mContext);
		mResp = new PictureShowRespPacket();
		m_picGroupId = picGroupId;
		// For example, group id "42" gives "big_image_42.cache"; a null id formats as
		// "big_image_null.cache".
		m_cache_file = String.format("big_image_%s.cache", m_picGroupId);
	}

	@Override
	public BaseRequest getRequest() {
		// Written on every call, so the packet always carries this object's group id.
		mReq.body.aid = m_picGroupId;
		return mReq;
	}

	@Override
	public BaseResponse getResp() {
		return mResp;
	}

	public ArrayList<HashMap<String, Object>> getFocusResult() {
		return mResp.body.m_list_news;
	}

	/**
	 * Gives the same count as getItemSize.
	 */
	public int size() {
		return mResp.body.m_list_news.size();
	}

	@Override
	protected String getFileName() {
		return m_cache_file;
	}

	@Override
	public int getItemSize() {
		return mResp.body.m_list_news.size();
	}
}
