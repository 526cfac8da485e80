/*
 * Front-cover query built on the paged service base, always caching under the fixed name
 * "frontcover.cache". getRequest returns the request packet as built, with no page or channel
 * fields set in this class. getResult and getItemSize both read the response body's info list,
 * which holds data once a response has been parsed into mResp.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;

import com.cysatec.haxiu.packet.BaseRequest;
import com.cysatec.haxiu.packet.BaseResponse;
import com.cysatec.haxiu.packet.FrontCoverQueryReqPacket;
import com.cysatec.haxiu.packet.FrontCoverQueryRespPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class FrontCoverQuery extends BaseMultpage
{
	private FrontCoverQueryRespPacket mResp = null;
	private FrontCoverQueryReqPacket mReq = null;
	private Context mContext = null;
	private String m_channelId = "";
	private final String m_cache_file = "frontcover.cache";

	public FrontCoverQuery(Context context)
	{
		super(context);
		mContext = context;
		mReq = new FrontCoverQueryReqPacket(mContext);
		mResp = new FrontCoverQueryRespPacket();
	}

	@Override
	public BaseRequest getRequest()
	{
		return mReq;
	}

	@Override
	public BaseResponse getResp()
	{
		return mResp;
	}

	@Override
	protected String getFileName()
	{
		return m_cache_file;
	}

	/**
	 * Returns the list held by the response body itself, so getItemSize counts the same list.
	 */
	public ArrayList<HashMap<String, Object>> getResult()
	{
		return mResp.body.info;
	}

	public int getItemSize()
	{
		return mResp.body.info.size();
	}
}
