/*
 * Parses a JSON reply of the form {head:{status,reqNo,msg}, body:{listImgData:[...]}} into header
 * fields and body.m_list_news, with one map per image entry. parse returns the status and copies
 * entries only when it is 200.
 */
package com.cysatec.haxiu.packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PictureShowRespPacket extends BaseResponse {

    public Header header;
    public Body body;

    public PictureShowRespPacket() {
        header = new Header();
        body = new Body();
    }

    @Override
    public int parse(String data) throws Exception {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createtime = df.format(new java.util.Date());

        try {
            JSONObject json = new JSONObject(data);
            JSONObject jsonhead = json.getJSONObject("head");
            header.status = jsonhead.getInt("status");
            header.reqno = jsonhead.getString("reqNo");
            header.msg = jsonhead.getString("msg");
            // The list is not cleared here. Parsing two replies with one instance appends the
            // second reply's entries after the first.
            if (header.status == 200) {

                JSONObject jsonbody = json.getJSONObject("body");
                JSONArray item = jsonbody.getJSONArray("listImgData");

                int counts = item.length();

                for (int i = 0; i < counts; i++) {
                    JSONObject jsonitem = item.getJSONObject(i);
                    Iterator<String> keys = jsonitem.keys();
                    java.util.HashMap<String, Object> hashitem = new java.util.HashMap<String, Object>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object object = jsonitem.get(key);
                        // JSONObject.get returns the stored value, so numbers, strings, nested
                        // objects and JSONObject.NULL keep their org.json types in the map.
                        hashitem.put(key, object);
                    }

                    body.m_list_news.add(hashitem);
                }
            }

        } catch (Exception e) {
            // Every Exception, not only JSON errors, is caught and printed here, so none leaves
            // parse. The returned status is the last one set before the failure.
            e.printStackTrace();
        }
        return header.status;
    }
    
    private void clear(){
    	body.m_list_news.clear();
    }

    public class Header {
        public String reqno;
        public int status;
        public String msg;
    }

    public class Body {
        public ArrayList<java.util.HashMap<String, Object>> m_list_news = null;
        public Body(){
        	m_list_news = new ArrayList<java.util.HashMap<String, Object>>();
        }
    }
}
