/*
 * Builds the form-encoded request for a popularity action on an article. The Header is filled at
 * construction with version, device id, guest user, platform, request number and time. The caller
 * sets body.aid, type, key, r and e before toRequestStr appends them in order and finishes with
 * class=popularity.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommitPraiseQueryReqPacket extends BaseRequest {
	public Header header;
	public Body body;

	public CommitPraiseQueryReqPacket(Context context) {
		header = new Header(context);
		body = new Body();
	}

	@Override
	public String toRequestStr() {
		// Only the last pair, class, comes from getHttpTagEnd, so the string has no trailing &.
		return getHttpTagValue("ver", header.ver)
				+ getHttpTagValue("reqNo", header.reqNo)
				+ getHttpTagValue("reqDeviceId", header.reqDeviceId)
				+ getHttpTagValue("reqUser", header.reqUser)
				+ getHttpTagValue("reqPlatform", header.reqPlatform)
				+ getHttpTagValue("reqTime", header.reqTime)
				+ getHttpTagValue("aid", body.aid)
				+ getHttpTagValue("type", body.type)
				+ getHttpTagValue("key", body.key)
				+ getHttpTagValue("r", body.r)
				+ getHttpTagValue("e", body.e)
				+ getHttpTagEnd("class", "popularity");
	}

	public class Header {
		private String ver;
		private String reqDeviceId;
		private String reqUser;
		private String reqTime;
		private String reqPlatform;
		private String reqNo;

		public Header(Context context) {
			ver = AppUtil.getAppVerName(context);
			reqDeviceId = AppUtil.getDeviceId(context);
			// Every request built from this packet is sent as the user guest.
			reqUser = "guest";
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			reqTime = df.format(new Date());
			reqPlatform = "01";
			reqNo = "000000000000";
		}
	}

	public class Body{
		public String aid;
		public String type;
		public String key;
		public String r;
		public String e;
	}
}
