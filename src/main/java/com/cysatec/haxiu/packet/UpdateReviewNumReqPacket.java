/*
 * Builds the request string that asks for one news item's review count. The header is filled from
 * the app and device when the packet is constructed, and the caller sets body.aid. toRequestStr
 * emits the header tags, then aid, then the closing class tag naming getReviewNum.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  描述：更新评论数量的请求数据报文描述类
 */

public class UpdateReviewNumReqPacket extends BaseRequest
{
	public class Header
	{
		private String reqNo;
		private String reqDeviceId;
		private String reqUser;
		private String reqTime;
		private String reqPlatform;
		private String ver;
		
		/**
		 * reqTime is fixed here as yyyyMMddHHmmss in the device's local time, so it marks when the
		 * packet was constructed, not when it was sent.
		 */
		public Header(Context ctx)
		{
			this.ver = AppUtil.getAppVerName(ctx);
			this.reqDeviceId = AppUtil.getDeviceId(ctx);
			this.reqUser     = "guest";
			//报文时间年月日时分秒
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date now = new Date();
			this.reqTime = sdf.format(now);
			//请求的手机平台
			this.reqPlatform = "01";
			//报文包序号
			this.reqNo = "000000000000";
		}
	}
	
	public class Body
	{
		/**
		 * Must be set before toRequestStr is called; it is handed to getHttpTagValue as is.
		 */
		public String aid;  //新闻ID
	}
	
	public Header header;
	public Body   body;
	
	public UpdateReviewNumReqPacket(Context ctx)
	{
		this.header = new Header(ctx);
		this.body = new Body();
	}
	
	@Override
	public String toRequestStr()
	{
		String tmp;
		//报文头部
		tmp = getHttpTagValue("ver", this.header.ver);                 //版本号
		tmp += getHttpTagValue("reqNo", this.header.reqNo);             //报文包序号
		tmp += getHttpTagValue("reqDeviceId", this.header.reqDeviceId);    //设备ID号
		tmp += getHttpTagValue("reqUser", this.header.reqUser);            //发送请求的用户名
		tmp += getHttpTagValue("reqPlatform", this.header.reqPlatform);    //设备平台
		tmp += getHttpTagValue("reqTime", this.header.reqTime);            //报文时间(YYYYMMDDHHMMSS)
		//报文体部
		tmp += getHttpTagValue("aid", this.body.aid);
		//头标识符
		tmp += getHttpTagEnd("class", "getReviewNum");    //报文请求命令
		
		return tmp;
	}
}
