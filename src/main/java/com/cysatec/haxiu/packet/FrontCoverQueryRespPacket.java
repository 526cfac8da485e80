/*
 * Parses a JSON reply of the form {head:{status,msg,reqNo}, body:{topBanner:[...]}} into header
 * fields and body.info, a list of maps. For status 200 the list is emptied and rebuilt. Each entry
 * is tagged with the local time at which parse ran.
 */
package com.cysatec.haxiu.packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontCoverQueryRespPacket extends BaseResponse {

	public Header header;
	public Body body;

	public FrontCoverQueryRespPacket() {
		header = new Header();
		body = new Body();
	}

	@Override
	public int parse(String data) throws Exception {
		// The time is formatted once per parse, so every banner from one reply shares the same
		// yyyy-MM-dd HH:mm:ss text.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createtime = df.format(new Date());
		try {
			JSONObject json = new JSONObject(data);
			JSONObject JsonHead = json.getJSONObject("head");
			header.status = JsonHead.getInt("status");
			header.msg = JsonHead.getString("msg");
			header.reqno = JsonHead.getString("reqNo");
			if (header.status == 200) {
				clear();
				JSONObject JsonBody = json.getJSONObject("body");
				JSONArray item = JsonBody.getJSONArray("topBanner");
				int count = item.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonitem = item.getJSONObject(i);
					Iterator<String> keys = jsonitem.keys();
					java.util.HashMap<String, Object> hashItem = new java.util.HashMap<String, Object>();
					// The stamp is put before the JSON keys are copied, so a banner with its own
					// topModifyTime key overwrites it.
					hashItem.put("topModifyTime", createtime);
					while (keys.hasNext()) {
						String key = keys.next();
						Object object = jsonitem.get(key);
						hashItem.put(key, object);
					}
					body.info.add(hashItem);
				}
			}
		} catch (JSONException e) {
			// Parsing errors are only printed; the returned status is the last one set.
			e.printStackTrace();
		}
		return header.status;
	}

	private void clear() {
		body.info.clear();
	}

	public class Header {
		public String reqno;
		public int status;
		public String msg;
	}

	public class Body {
		public ArrayList<java.util.HashMap<String, Object>> info = null;
		public Body(){
			info = new ArrayList<java.util.HashMap<String, Object>>();
		}
	}
}
