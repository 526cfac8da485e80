/*
 * Builds a request that sends a user's name, avatar URL, platform type and uid under the class
 * updateUserInfo. Header values come from the app and device at construction, and the caller fills
 * body. On each call, toRequestStr appends a millisecond value r and a check value e. The value e
 * is the MD5 of uid, then r, then a fixed key string.
 */
package com.cysatec.haxiu.packet;

import android.content.Context;

import com.cysatec.haxiu.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadAccountInfoReqPacket extends BaseRequest {

    public class Header {
        private String reqNo;
        private String reqDeviceId;
        private String reqUser;
        private String reqTime;
        private String reqPlatform;
        private String ver;

        public Header(Context ctx) {
            this.ver = AppUtil.getAppVerName(ctx);
            this.reqDeviceId = AppUtil.getDeviceId(ctx);
            this.reqUser = "guest";
            // 报文时间年月日时分秒
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date now = new Date();
            this.reqTime = sdf.format(now);
            // 请求的手机平台
            this.reqPlatform = "01";
            // 报文包序号
            this.reqNo = "000000000000";
        }
    }

    public class Body {
        public String username;
        public String faceurl;
        public String plat;
        public String uid;
    }

    public Header header;
    public Body body;

    public UploadAccountInfoReqPacket(Context ctx) {
        this.header = new Header(ctx);
        this.body = new Body();

    }

    @Override
    public String toRequestStr() {
        String tmp;
        // 报文头部
        tmp = getHttpTagValue("ver", this.header.ver); // 版本号
        tmp += getHttpTagValue("reqNo", this.header.reqNo); // 报文包序号
        tmp += getHttpTagValue("reqDeviceId", this.header.reqDeviceId); // 设备ID号
        tmp += getHttpTagValue("reqUser", this.header.reqUser); // 发送请求的用户名
        tmp += getHttpTagValue("reqPlatform", this.header.reqPlatform); // 设备平台
        tmp += getHttpTagValue("reqTime", this.header.reqTime); // 报文时间(YYYYMMDDHHMMSS)
        // 报文体部
        tmp += getHttpTagValue("username", this.body.username);
        // Body fields go out under different tag names: faceurl as face, plat as utype and uid as
        // key.
        tmp += getHttpTagValue("face", this.body.faceurl);
        tmp += getHttpTagValue("utype", this.body.plat);
        tmp += getHttpTagValue("key", this.body.uid);
        // 随机数取当前时间毫秒值
        String random = String.valueOf(new Date().getTime());

        // 组装e
        String encript = this.body.uid + random + "YOUR_REQUEST_KEY";// 拼接校验密钥

        String md5 = AppUtil.getMD5(encript.getBytes());

        // r must be the same value that went into the digest, so it is read once into random and
        // reused here.
        tmp += getHttpTagValue("r", random);
        tmp += getHttpTagValue("e", md5);
        //头标识符
        tmp += getHttpTagEnd("class", "updateUserInfo");

        return tmp;
    }
}
