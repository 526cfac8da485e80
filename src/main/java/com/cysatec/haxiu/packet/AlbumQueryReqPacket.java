/*
 * Builds the form-encoded query string for one page of the album list. The constructor fills a
 * Header with version, device id, the user guest, platform, request number and the current time.
 * Callers set body.recordNum and body.page, then call toRequestStr, which joins every field as
 * name=value pairs and ends with class=3.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumQueryReqPacket extends BaseRequest {
    public Header header;
    public Body body;

    public AlbumQueryReqPacket(Context context) {
        header = new Header(context);
        body = new Body();
    }

    @Override
    public String toRequestStr() {
        // Header fields come first and body fields after them. A body field left unset is appended
        // as the text null.
        return
        		getHttpTagValue("ver", header.ver)+
        		getHttpTagValue("reqNo", header.reqNo)+
        		getHttpTagValue("reqDeviceId", header.reqDeviceId)+
        		getHttpTagValue("reqUser", header.reqUser)+
        		getHttpTagValue("reqPlatform", header.reqPlatform)+
        		getHttpTagValue("reqTime", header.reqTime)+
        		getHttpTagValue("recordNum", body.recordNum)+
        		getHttpTagValue("page", body.page)+
        		getHttpTagEnd("class", "3");
    }

    public class Header {
        private String ver;
        private String reqDeviceId;
        private String reqUser;
        private String reqTime;
        private String reqPlatform;
        private String reqNo;

        public Header(Context context){
        	ver = AppUtil.getAppVerName(context);
    		reqDeviceId = AppUtil.getDeviceId(context);
    		reqUser = "guest";
    		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); 
    		// reqTime is fixed when the packet is built, so reusing one instance sends the same
    		// time on every request.
    		reqTime = df.format(new Date());
    		reqPlatform = "01";
    		reqNo = "000000000000";
        }
    }

    public class Body{
    	public String recordNum;
    	public String page;
    }
}
