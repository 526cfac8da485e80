/*
 * Parses a JSON reply of the form {head:{status,msg,reqNo}, body:{listNewsData:[...]}} into public
 * header fields and a list of maps. parse fills the header first. Only when status is 200 does it
 * empty the list and copy each array element into a HashMap, key by key.
 */
package com.cysatec.haxiu.packet;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumQueryRespPacket extends BaseResponse {
	
	public Header header;
	public Body body;

	public AlbumQueryRespPacket() {
		header = new Header();
		body = new Body();
	}

	@Override
	public int parse(String data) throws Exception {
		try {
			JSONObject json = new JSONObject(data);
			JSONObject JsonHead = json.getJSONObject("head");		
			
			header.status = JsonHead.getInt("status");
			header.msg = JsonHead.getString("msg");
			header.reqno = JsonHead.getString("reqNo");		
			
			// On any other status the list keeps the items from the previous successful parse.
			if(header.status == 200){
				
				clear();
				
				JSONObject jsonBody = json.getJSONObject("body");
				JSONArray list = jsonBody.getJSONArray("listNewsData"); // 数组话
				
				int count = list.length();
				for(int i = 0; i< count;i++){
					JSONObject jsonitem = list.getJSONObject(i);
					Iterator<String> keys = jsonitem.keys();
					java.util.HashMap<String, Object> hashItem = new java.util.HashMap<String, Object>();
					while (keys.hasNext()) {
						String key = keys.next();
						Object object =  jsonitem.get(key);		
						hashItem.put(key, object);
					}
					body.m_list_news.add(hashItem);
				}
			}
			
			
		} catch (JSONException e) {
			// A JSONException is only printed, and the method still returns header.status. For
			// example, a reply with no head returns 0 on a new packet, or the last status set on a
			// reused one.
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
