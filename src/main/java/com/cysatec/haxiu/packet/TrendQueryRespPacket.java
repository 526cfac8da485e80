/*
 * Parses a JSON reply that has a head and a body into public fields. The head's status, msg and
 * reqNo go into header. Three body arrays are copied into body's lists, one key-to-value map per
 * element. The lists are refilled only when the head carries status 200. Any other status returns
 * at once, and the lists keep the previous reply's contents. Callers read header.status, which is
 * also the return value, and then the three lists.
 */
package com.cysatec.haxiu.packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述：新闻查询或搜索返回数据报文描述类
 */

public class TrendQueryRespPacket extends BaseResponse
{
	public class Header
	{
		public int    status;
		public String msg;
		public String reqno;
	}
	
	public class Body
	{
		/**
		 * Filled from channelResponseData. Each map holds whatever keys its element had, such as
		 * id and channelname in the sample reply.
		 */
		public ArrayList<HashMap<String, Object>> m_list_channel = null;
		/**
		 * Filled from topBanner.
		 */
		public ArrayList<HashMap<String, Object>> m_list_focus   = null;	
		/**
		 * Filled from listNewsData.
		 */
		public ArrayList<HashMap<String, Object>> m_list_news    = null;
		
		public Body()
		{
			this.m_list_channel = new ArrayList<HashMap<String, Object>>();
			this.m_list_focus   = new ArrayList<HashMap<String, Object>>();
			this.m_list_news    = new ArrayList<HashMap<String, Object>>();
		}
	}
	
	/**
	 * Created once per packet and overwritten in place by each parse call, so a parse that fails
	 * early leaves the earlier status in it.
	 */
	public Header header = new Header();
	public Body   body   = new Body();

	/*JSON数据报文格式 
	 *body: {
			topBanner: [{
					dateTime: "2015-06-11 16:07:23",
					networkId: "20150611120201201509000005",
					id: "20150611160723",
					active: "true",
					total: "1",
					newsTitle: "test",
					summary: "测试信息618"
				}],
				channelResponseData: [{
					id: "3",
					channelname: "睡前故事"
				}],
				listNewsData: [{
					ptimes: 0,
					summary: "新闻概要",
					id: "20150615153102",
					time: "2小时前",
					channel: 1,
					title: "测试新闻",
					ntimes: 0,
					wnid: "20150615120201201509000021"
				}]
			},
		 */
	@Override
	public int parse(String data) throws Exception
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date();
		String currentDateTime = sdf.format(currentTime);
		
		//字符串反序列化
		try
		{
			JSONObject json = new JSONObject(data);
			
			//提取报文头部内容
			JSONObject JsonHead = json.getJSONObject("head");
			// getInt and getString throw JSONException when a key is missing, and the catch below
			// absorbs it. A failure on status leaves the value from any earlier parse, or 0 on the
			// first.
			this.header.status = JsonHead.getInt("status");	
			this.header.msg    = JsonHead.getString("msg");
			this.header.reqno  = JsonHead.getString("reqNo");
			
			//清空上一次的内容
			if (this.header.status == 200)
			{
				clear();
			}
			else
			{
				return this.header.status;
			}
			
			//提取报文体部内容
			JSONObject jsonBody = json.getJSONObject("body");
			
			//解析专题或者新闻列表信息
			//先解析topBanner内容
			JSONArray list = jsonBody.getJSONArray("topBanner");
			// clear() has just emptied this list, so the check passes and topBanner is copied on
			// each successful parse.
			if (this.body.m_list_focus.size() <= 0)
			{
	            for (int i = 0, count = list.length(); i < count; i++)
	            {
	                JSONObject obj       = list.getJSONObject(i);
	                Iterator<String> keyIter = obj.keys();
	                HashMap<String, Object> hm = new HashMap<String, Object>();
	                while (keyIter.hasNext())
	                {
	                    String key  = keyIter.next();
	                    // Values are stored as obj.get returns them, so a number such as ptimes
	                    // stays numeric and is not turned into a string.
	                    Object info = obj.get(key);
	                    hm.put(key, info);
	                }
	               
	                this.body.m_list_focus.add(hm);
	            } 
			}
			
			//解析channelResponseData内容
			list = jsonBody.getJSONArray("channelResponseData");
			if (this.body.m_list_channel.size() <= 0)
			{
	            for (int i = 0, count = list.length(); i < count; i++)
	            {
	                JSONObject obj       = list.getJSONObject(i);
	                Iterator<String> keyIter = obj.keys();
	                HashMap<String, Object> hm = new HashMap<String, Object>();
	                while (keyIter.hasNext())
	                {
	                    String key  = keyIter.next();
	                    Object info = obj.get(key);
	                    hm.put(key, info);
	                }
	               
	                this.body.m_list_channel.add(hm);
	            } 
			}
			
			//解析listNewsData内容
			list = jsonBody.getJSONArray("listNewsData");
            // This loop has no emptiness check; only the clear() call above keeps news items from
            // piling up across parses.
            for (int i = 0, count = list.length(); i < count; i++)
            {
                JSONObject obj       = list.getJSONObject(i);
                Iterator<String> keyIter = obj.keys();
                HashMap<String, Object> hm = new HashMap<String, Object>();
                while (keyIter.hasNext())
                {
                    String key  = keyIter.next();
                    Object info = obj.get(key);
                    hm.put(key, info);
                }
               
                this.body.m_list_news.add(hm);
            }
		}
		catch (JSONException e1)
		{
			// Malformed JSON or a missing key ends parsing here without rethrowing. Lists filled
			// before the failure keep their partial contents.
			e1.printStackTrace();
		}

		return this.header.status;
	}

	private void clear()
	{
		this.body.m_list_channel.clear();
		this.body.m_list_focus.clear();
		this.body.m_list_news.clear();
	}
}
