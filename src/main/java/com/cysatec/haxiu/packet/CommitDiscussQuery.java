/*
 * Packs an article id, comment text and user id into a writeReview request and submits it through
 * UploadCache. getRefresh starts the submit. getRequest fills the request body from the
 * constructor's values and a fresh timestamp every time it is called, and getResp hands over the
 * one response object the reply is parsed into.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.webservice.UploadCache;

import java.util.Date;

/**
 * Posts one comment (class writeReview) for an article. The reply's head.status goes to the
 * listener's notifyServerDataHasArrived, 200 on success.
 */
public class CommitDiscussQuery extends UploadCache {
	private CommitDiscussQueryRespPacket mResp = null;
	private CommitDiscussQueryReqPacket mReq = null;
	private Context mContext = null;
	private String m_articleId = "";
	private String m_text = "";
	private String m_userId = "";

	public CommitDiscussQuery(Context context, String articleId, String text, String userId) {
		super(context);
		this.mContext = context;
		// The packets are built once per query; getRequest overwrites the body fields on each
		// call, so a second submit reuses the same objects.
		mReq = new CommitDiscussQueryReqPacket(mContext);
		mResp = new CommitDiscussQueryRespPacket();
		m_articleId = articleId;
		m_text = text;
		m_userId = userId;
	}

	/**
	 * 发送评论
	 */
	public void getRefresh() {
		submit();
	}

	@Override
	protected BaseRequest getRequest() {
		mReq.body.aid = m_articleId;
		mReq.body.msg = m_text;
		// key 为用户id，r 取当前时间毫秒值，e 与 UploadAccountInfoReqPacket 的校验相同
		mReq.body.key = m_userId;
		// A millisecond count that changes between calls, so e changes with it.
		mReq.body.r = String.valueOf(new Date().getTime());
		// The MD5 covers key, then r, then a fixed suffix, so it must be computed after both are
		// set. getBytes uses the platform default charset.
		mReq.body.e = AppUtil.getMD5((mReq.body.key + mReq.body.r + "YOUR_REQUEST_KEY").getBytes());
		return mReq;
	}

	@Override
	protected BaseResponse getResp() {
		return mResp;
	}

	@Override
	protected String getFileName() {
		// 不使用缓存文件
		return null;
	}
}
