/*
 * Builds the form-encoded request for the images of one article. The Header is stamped at
 * construction with version, device id, guest user, platform, request number and time. The caller
 * sets body.aid, then toRequestStr joins everything and ends with class=imgshow.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureShowReqPacket extends BaseRequest {
    public Header header;
    public Body body;

    public PictureShowReqPacket(Context context) {
        header = new Header(context);
        body = new Body();
    }

    @Override
    public String toRequestStr() {
        // aid is the only body field sent. If it is left unset, the pair reads aid=null.
        return
                getHttpTagValue("ver", header.ver)+
                        getHttpTagValue("reqNo", header.reqNo)+
                        getHttpTagValue("reqDeviceId", header.reqDeviceId)+
                        getHttpTagValue("reqUser", header.reqUser)+
                        getHttpTagValue("reqPlatform", header.reqPlatform)+
                        getHttpTagValue("reqTime", header.reqTime)+
                        getHttpTagValue("aid", body.aid)+
                        getHttpTagEnd("class", "imgshow");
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
            // reqTime is captured once, when the packet is created, not when the string is built.
            reqTime = df.format(new Date());
            reqPlatform = "01";
            reqNo = "000000000000";
        }
    }

    public class Body{
        public String aid;
    }
}
