/*
 * Drives a paged comment list for one article on top of BaseMultpage. It owns one request packet
 * and one response packet. Each call to getRequest refreshes the request's page, article id and
 * record count, and the parsed comment list and its size are read from the response.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.webservice.BaseMultpage;

public class CommentQuery extends BaseMultpage {
	// 每个item的都要定义一个去接受网络的数据，Resop 用作网络缓存和解包
	private CommentQueryRespPacket mResp = null;
	private CommentQueryReqPacket mReq = null;
	private Context mContext = null;
	private String m_articleId = "";
	
	private String m_cache_file = "";

	public CommentQuery(Context context, String articleId) {
		super(context);
		this.mContext = context;
		mReq = new CommentQueryReqPacket(mContext);
		mResp = new CommentQueryRespPacket();
		m_articleId = articleId;
		// For example, article id 42 gives comment_42.cache, so each article gets its own cache
		// file name.
		m_cache_file = String.format("comment_%s.cache", m_articleId);
	}

	@Override
	public BaseRequest getRequest() {
		// 便于外部访问请求给后台的类名，重写。
		// 组包给后台的内容。
		mReq.body.page = String.valueOf(getCurrentPageNum());
		mReq.body.aid = m_articleId;
		// The page size is fixed at ten records per request.
		mReq.body.recordNum = "10";
		return mReq;
	}

	@Override
	public BaseResponse getResp() {
		return mResp;
	}

	public java.util.ArrayList<java.util.HashMap<String, Object>> getNewsResult() {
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
