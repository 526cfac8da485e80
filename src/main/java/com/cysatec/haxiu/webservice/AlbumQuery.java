/*
 * Pages through a web service query with a fixed ten records per page, using the page number kept
 * by BaseMultpage. getRequest fills one reused request packet with the current page each time it
 * is asked. The results come from one reused response packet, whose parsed list getNewsResult and
 * getItemSize expose. getFileName supplies album.cache as the cache file name.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.packet.AlbumQueryReqPacket;
import com.cysatec.haxiu.packet.AlbumQueryRespPacket;
import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumQuery extends BaseMultpage
{
	private AlbumQueryRespPacket m_query_resp = null;
	private AlbumQueryReqPacket m_query_req = null;
	private final String m_cache_file = "album.cache";
	private Context mContext = null;
	private String m_channelId = "";

	public AlbumQuery(Context context) {
		super(context);

		mContext = context;

		m_query_req = new AlbumQueryReqPacket(mContext);
		m_query_resp = new AlbumQueryRespPacket();
	}

	@Override
	public BaseRequest getRequest() {
		// The page is rewritten on every call, so the request reflects whatever page getRefresh or
		// getMore set last.
		m_query_req.body.page = String.valueOf(getCurrentPageNum());

		m_query_req.body.recordNum = "10";
		return m_query_req;
	}

	@Override
	public BaseResponse getResp() {
		return m_query_resp;
	}

	public ArrayList<HashMap<String, Object>> getNewsResult() {
		// Returns the packet's own list, so its contents change when a later response is parsed.
		return m_query_resp.body.m_list_news;
	}

	@Override
	protected String getFileName() {
		return m_cache_file;
	}

	@Override
	public int getItemSize() {
		return m_query_resp.body.m_list_news.size();
	}
}
