/*
 * Requests the review count for one article, given by id to the constructor. getRequest writes
 * that id into the packet's aid before each send. getNewsResult and getItemSize both read the
 * response's m_list_focus list. m_cache_file is never assigned, so getFileName returns "".
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;
import com.cysatec.haxiu.packet.UpdateReviewNumReqPacket;
import com.cysatec.haxiu.packet.UpdateReviewNumRespPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateCommentQuery extends BaseMultpage {
	private UpdateReviewNumRespPacket mResp = null;
	private UpdateReviewNumReqPacket mReq = null;
	private Context mContext = null;
	private String m_articleId = "";
	private String m_cache_file = "";

	public UpdateCommentQuery(Context context, String articleId) {
		super(context);
		mContext = context;
		mReq = new UpdateReviewNumReqPacket(mContext);
		mResp = new UpdateReviewNumRespPacket();
		m_articleId = articleId;
	}

	@Override
	public BaseRequest getRequest() {
		// Set on every call, so the packet always carries this object's article id.
		mReq.body.aid = m_articleId;
		return mReq;
	}

	@Override
	public BaseResponse getResp() {
		return mResp;
	}

	/**
	 * Reads m_list_focus, not a news list, despite the method name.
	 */
	public ArrayList<HashMap<String, Object>> getNewsResult() {
		return mResp.body.m_list_focus;
	}

	@Override
	protected String getFileName() {
		return m_cache_file;
	}

	@Override
	public int getItemSize() {
		return mResp.body.m_list_focus.size();
	}
}
