/*
 * Builds the form-encoded request for the front cover data. It carries only header fields, since
 * the Body is empty, and toRequestStr ends with class=1. The Header takes version and device id
 * from AppUtil, sends guest as the user along with fixed platform and request number values, and
 * records the time of construction.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FrontCoverQueryReqPacket extends BaseRequest {
	public Header header;
	public Body body;

	public FrontCoverQueryReqPacket(Context context) {
		header = new Header(context);
		body = new Body();
	}

	@Override
	public String toRequestStr() {
		// The result has the form
		// ver=...&reqNo=...&reqDeviceId=...&reqUser=guest&reqPlatform=01&reqTime=...&class=1.
		return getHttpTagValue("ver", header.ver)
				+ getHttpTagValue("reqNo", header.reqNo)
				+ getHttpTagValue("reqDeviceId", header.reqDeviceId)
				+ getHttpTagValue("reqUser", header.reqUser)
				+ getHttpTagValue("reqPlatform", header.reqPlatform)
				+ getHttpTagValue("reqTime", header.reqTime)
				+ getHttpTagEnd("class", "1");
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
			reqUser = "guest";
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			reqTime = df.format(new Date());
			reqPlatform = "01";
			reqNo = "000000000000";
		}
	}

	public class Body {
	}
}
