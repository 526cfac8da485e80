/*
 * Parses the viewpoint page reply into header fields and two lists of maps, one map per element of
 * channelResponseData and of listNewsData. Only a head status of 200 clears both lists and refills
 * them. Other statuses return right away and leave the old lists in place. Each element's keys are
 * copied as they arrive, so maps from one array can differ in keys if elements carry different
 * fields.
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
 *  描述：观点页面返回数据报文描述类
 */

public class ViewPointQueryRespPacket extends BaseResponse
{
	public class Header
	{
		public int    status;
		public String msg;
		public String reqno;
	}
	
	public class Body
	{
		public ArrayList<HashMap<String, Object>> m_list_channel = null;
		/**
		 * Filled from listNewsData. Sample elements carry id, title, summary, time, channel,
		 * ptimes, ntimes and wnid.
		 */
		public ArrayList<HashMap<String, Object>> m_list_news    = null;
		
		public Body()
		{
			this.m_list_channel = new ArrayList<HashMap<String, Object>>();
			this.m_list_news    = new ArrayList<HashMap<String, Object>>();
		}
	}
	
	public Header header = new Header();
	public Body   body   = new Body();

	/*JSON数据报文格式
	*body: {
			channelResponseData: [{
			id: "8",
			channelname: "娱乐"
			}],
			listNewsData: [{
			ptimes: 0,
			summary: "附近未发现户外活动",
			id: "20150714183345",
			time: "1天前",
			channel: 8,
			title: "阿斯蒂芬",
			ntimes: 0,
			wnid: "20150713120201201507080027"
			}],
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
			this.header.status = JsonHead.getInt("status");	
			this.header.msg    = JsonHead.getString("msg");
			this.header.reqno  = JsonHead.getString("reqNo");
			
			//清空上一次的内容
			if (this.header.status == 200)
			{
				// Both lists are emptied before refilling, so one page's results replace, rather
				// than append to, those of the previous parse.
				clear();


			}
			else
			{
				return this.header.status;
			}

			//提取报文体部内容
			JSONObject jsonBody = json.getJSONObject("body");

			//解析channelResponseData内容
			JSONArray list = jsonBody.getJSONArray("channelResponseData");
			// Channels are added on each successful parse; the clear() above keeps them from
			// doubling.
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

			//解析listNewsData内容
			list = jsonBody.getJSONArray("listNewsData");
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
			// A missing body array stops parsing here. Channels may already be filled while news
			// stays empty, and the status, already 200, is still returned.
			e1.printStackTrace();
		}

		return this.header.status;
	}

	private void clear()
	{
		this.body.m_list_channel.clear();
		this.body.m_list_news.clear();
	}
}
