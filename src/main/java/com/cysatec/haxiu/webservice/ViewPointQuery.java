/*
 * Paged viewpoint query for one channel. It works like the trend query but asks for 18 records per
 * page in a field named page. setChannel sets the channel id and the cache file name
 * "viewpoint_<id>.cache"; until it is called the file name is "". The response carries news and
 * channel lists, and getItemSize counts the news list.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;
import com.cysatec.haxiu.packet.ViewPointQueryReqPacket;
import com.cysatec.haxiu.packet.ViewPointQueryRespPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPointQuery extends BaseMultpage
{
	private ViewPointQueryRespPacket mResp = null;
	private ViewPointQueryReqPacket mReq = null;
	private Context mContext = null;
	private String m_channelId = "";
	private String m_cache_file = "";

	public ViewPointQuery(Context context)
	{
		super(context);
		mContext = context;
		mReq = new ViewPointQueryReqPacket(mContext);
		mResp = new ViewPointQueryRespPacket();
	}

	public void setChannel(String channelId)
	{
		m_channelId = channelId;
		// For example, channel "3" gives "viewpoint_3.cache".
		m_cache_file = String.format("viewpoint_%s.cache",
				m_channelId);
	}

	@Override
	public BaseRequest getRequest()
	{
		// Read from BaseMultpage on each call, so the next request uses the page number current at
		// that time.
		mReq.body.page = String.valueOf(getCurrentPageNum());
		mReq.body.channelId = m_channelId;
		// Asks the server for 18 records per page.
		mReq.body.recordNum = "18";
		return mReq;
	}

	@Override
	public BaseResponse getResp()
	{
		return mResp;
	}

	public ArrayList<HashMap<String, Object>> getNewsResult()
	{
		return mResp.body.m_list_news;
	}

	public ArrayList<HashMap<String, Object>> getChannelResult()
	{
		return mResp.body.m_list_channel;
	}

	@Override
	protected String getFileName()
	{
		return m_cache_file;
	}

	@Override
	public int getItemSize()
	{
		return mResp.body.m_list_news.size();
	}
}
