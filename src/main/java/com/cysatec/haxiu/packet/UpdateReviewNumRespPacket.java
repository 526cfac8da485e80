/*
 * Parses the reply to a review-count request. The head fields go into header. On status 200 the
 * list is cleared, then the body's reviewNum, goodsNum and badNum are packed into one map and
 * appended to body.m_list_focus. A complete parse therefore leaves exactly one map in the list.
 * Any other status returns at once and leaves the prior map in place.
 */
package com.cysatec.haxiu.packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述：更新评论数量返回数据报文描述类
 */

public class UpdateReviewNumRespPacket extends BaseResponse
{
	public class Header
	{
		public int    status;
		public String msg;
		public String reqno;
	}
	
	public class Body
	{
		public ArrayList<HashMap<String, Object>> m_list_focus   = null;	
		
		public Body()
		{
			this.m_list_focus   = new ArrayList<HashMap<String, Object>>();
		}
	}
	
	public Header header = new Header();
	public Body   body   = new Body();

	/*JSON数据报文格式 
	 *body: {
			reviewNum: 1,
			goodsNum:0,
			badNum:0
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
				clear();
			}
			else
			{
				return this.header.status;
			}
			
			//提取报文体部内容
			JSONObject jsonBody = json.getJSONObject("body");
			
			//解析字段信息
			Integer reviewNum = jsonBody.getInt("reviewNum");
			Integer goodsNum   = jsonBody.getInt("goodsNum");
			Integer badNum   = jsonBody.getInt("badNum");
			
			HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("reviewNum", reviewNum);
            hm.put("goodsNum", goodsNum);
            hm.put("badNum", badNum);
            this.body.m_list_focus.add(hm);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		return this.header.status;
	}

	private void clear()
	{
		this.body.m_list_focus.clear();
	}
}
