/*
 * Paged trend query for one channel. setChannel sets both the channel id and the cache file name,
 * so it must be called before any file cache access; until then the file name is "". getRequest
 * fills the packet from the current page number and channel each time it is called. The response
 * carries separate news, focus and channel lists.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;
import com.cysatec.haxiu.packet.TrendQueryReqPacket;
import com.cysatec.haxiu.packet.TrendQueryRespPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendQuery extends BaseMultpage {
	private TrendQueryRespPacket mResp = null;
	private TrendQueryReqPacket mReq = null;
	private Context mContext = null;
	private String m_channelId = "";
	private String m_cache_file = "";

	public TrendQuery(Context context) {
		super(context);
		mContext = context;
		mReq = new TrendQueryReqPacket(mContext);
		mResp = new TrendQueryRespPacket();
	}

	public void setChannel(String channelId) {
		m_channelId = channelId;
		// For example, channel "5" gives "trend_5.cache", so each channel keeps its own cache
		// file.
		m_cache_file = String.format("trend_%s.cache", m_channelId);
	}

	@Override
	public BaseRequest getRequest() {
		// Read from BaseMultpage on each call, so page changes made there apply to the next
		// request.
		mReq.body.pageNum = String.valueOf(getCurrentPageNum());
		mReq.body.channelId = m_channelId;
		// Asks the server for 10 records per page.
		mReq.body.recordNum = "10";
		return mReq;
	}

	@Override
	public BaseResponse getResp() {
		return mResp;
	}

	public ArrayList<HashMap<String, Object>> getNewsResult() {
		return mResp.body.m_list_news;
	}

	public ArrayList<HashMap<String, Object>> getFocusResult() {
		return mResp.body.m_list_focus;
	}

	public ArrayList<HashMap<String, Object>> getChannelResult() {
		return mResp.body.m_list_channel;
	}

	@Override
	protected String getFileName() {
		return m_cache_file;
	}

	/**
	 * Counts only the news list; the focus and channel lists do not count toward it.
	 */
	@Override
	public int getItemSize() {
		return mResp.body.m_list_news.size();
	}
}
