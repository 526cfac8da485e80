/*
 * Builds the form-encoded request for one page of an article's reviews. The Header is stamped at
 * construction with version, device id, guest user, platform, request number and time. The caller
 * sets the Body's aid, page and recordNum before calling toRequestStr.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentQueryReqPacket extends BaseRequest {
	public Header header;
	public Body body;

	public CommentQueryReqPacket(Context context) {
		header = new Header(context);
		body = new Body();
	}

	@Override
	public String toRequestStr() {
		// Fields are joined in this fixed order and end with class=getReview, with no trailing &.
		// For example: ...&aid=42&page=1&recordNum=10&class=getReview.
		return getHttpTagValue("ver", header.ver)
				+ getHttpTagValue("reqNo", header.reqNo)
				+ getHttpTagValue("reqDeviceId", header.reqDeviceId)
				+ getHttpTagValue("reqUser", header.reqUser)
				+ getHttpTagValue("reqPlatform", header.reqPlatform)
				+ getHttpTagValue("reqTime", header.reqTime)
				+ getHttpTagValue("aid", body.aid)
				+ getHttpTagValue("page", body.page)
				+ getHttpTagValue("recordNum", body.recordNum)
				+ getHttpTagEnd("class", "getReview");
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
			// The time is written as 14 digits in yyyyMMddHHmmss form, using the device's default
			// time zone.
			reqTime = df.format(new Date());
			reqPlatform = "01";
			reqNo = "000000000000";
		}
	}

	public class Body {
		public String aid;
		public String page;
		public String recordNum;
	}
}
