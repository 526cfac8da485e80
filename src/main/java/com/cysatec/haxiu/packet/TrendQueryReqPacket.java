/*
 * Builds the form-encoded request for one page of a channel's list. The Header records version,
 * device id, guest user, platform, request number and construction time. The caller fills
 * body.channelId, recordNum and pageNum, and toRequestStr joins them in a fixed order ending with
 * class=2.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrendQueryReqPacket extends BaseRequest {
    public Header header;
    public Body body;

    public TrendQueryReqPacket(Context context) {
        header = new Header(context);
        body = new Body();
    }

    @Override
    public String toRequestStr() {
        // body.pageNum is sent under the key page. For example, pageNum 3 with recordNum 10 gives
        // ...&channelId=...&recordNum=10&page=3&class=2.
        return
                getHttpTagValue("ver", header.ver)+
                        getHttpTagValue("reqNo", header.reqNo)+
                        getHttpTagValue("reqDeviceId", header.reqDeviceId)+
                        getHttpTagValue("reqUser", header.reqUser)+
                        getHttpTagValue("reqPlatform", header.reqPlatform)+
                        getHttpTagValue("reqTime", header.reqTime)+
                        getHttpTagValue("channelId", body.channelId)+
                        getHttpTagValue("recordNum", body.recordNum)+
                        getHttpTagValue("page", body.pageNum)+
                        getHttpTagEnd("class", "2");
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
            // SimpleDateFormat uses the device's default time zone and locale, so reqTime is local
            // time written as 14 digits.
            reqTime = df.format(new Date());
            reqPlatform = "01";
            reqNo = "000000000000";
        }
    }

    public class Body{
        public String channelId;
        public String pageNum;
        public String recordNum;
    }
}
