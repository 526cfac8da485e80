/*
 * Reads only the head of the reply to an account upload: status, msg and reqNo go into header, and
 * status is returned. A JSONException is printed and swallowed, so a malformed reply returns the
 * status from any earlier parse, or 0 on the first.
 */
package com.cysatec.haxiu.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAccountInfoRespPacket extends BaseResponse {

    public class Header {
        public int status;
        public String msg;
        public String reqno;
    }

    public Header header = new Header();

    @Override
    public int parse(String data) throws Exception {

        // 字符串反序列化
        try {
            JSONObject json = new JSONObject(data);

            // 提取报文头部内容
            JSONObject JsonHead = json.getJSONObject("head");
            this.header.status = JsonHead.getInt("status");
            this.header.msg = JsonHead.getString("msg");
            this.header.reqno = JsonHead.getString("reqNo");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return this.header.status;
    }

}
