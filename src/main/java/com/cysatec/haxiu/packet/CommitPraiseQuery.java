/*
 * Packs an article id, a vote type and a user id into a popularity request and submits it through
 * UploadCache. getRefresh starts the submit, and getRequest fills the body each time with a new
 * timestamp and MD5 check. The parsed reply stays in mResp, where getNewsResult reads its message
 * list.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.webservice.UploadCache;

import java.util.ArrayList;
import java.util.Date;

/**
 * Sends a praise ("good") or step ("bad") vote (class popularity) for an article. The reply's
 * head.status goes to the listener's notifyServerDataHasArrived, 200 on success.
 */
public class CommitPraiseQuery extends UploadCache {
	private CommitPraiseQueryRespPacket mResp = null;
	private CommitPraiseQueryReqPacket mReq = null;
	private Context mContext = null;
	private String m_articleId = "";
	/**
	 * Not checked here; whatever string is given goes to body.type as it is.
	 */
	private String m_type = "";
	private String m_userId = "";

	public CommitPraiseQuery(Context context, String articleId, String type, String userId) {
		super(context);
		this.mContext = context;
		// Both packets live as long as the query; each submit refills the same request body.
		mReq = new CommitPraiseQueryReqPacket(mContext);
		mResp = new CommitPraiseQueryRespPacket();
		m_articleId = articleId;
		m_type = type;
		m_userId = userId;
	}

	/**
	 * 发送赞/踩
	 */
	public void getRefresh() {
		submit();
	}

	@Override
	protected BaseRequest getRequest() {
		mReq.body.aid = m_articleId;
		mReq.body.type = m_type;
		// key 为用户id，r 取当前时间毫秒值，e 与 UploadAccountInfoReqPacket 的校验相同
		mReq.body.key = m_userId;
		// A millisecond count that changes between calls, so e changes with it.
		mReq.body.r = String.valueOf(new Date().getTime());
		// The MD5 covers key, then r, then a fixed suffix, so it must be computed after both are
		// set.
		mReq.body.e = AppUtil.getMD5((mReq.body.key + mReq.body.r + "YOUR_REQUEST_KEY").getBytes());
		return mReq;
	}

	@Override
	protected BaseResponse getResp() {
		return mResp;
	}

	/**
	 * The reply's head.msg, one entry per parsed reply. It stays empty when no reply was parsed.
	 */
	public ArrayList<String> getNewsResult() {
		// Returns the list the response holds, not a copy.
		return mResp.body.m_list_focus;
	}

	@Override
	protected String getFileName() {
		// 不使用缓存文件
		return null;
	}
}
