/*
 * Turns a JSON reply of the form {head:{status,msg,reqNo}, body:{reviewListData:[...]}} into
 * header fields and a list of review maps. parse sets the header first and returns the status. The
 * list is rebuilt only when the status is 200.
 */
package com.cysatec.haxiu.packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentQueryRespPacket extends BaseResponse {

	public Header header;
	public Body body;

	public CommentQueryRespPacket() {
		header = new Header();
		body = new Body();
	}

	@Override
	public int parse(String data) throws Exception {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createtime = df.format(new Date());

		try {
			JSONObject json = new JSONObject(data);
			JSONObject JsonHead = json.getJSONObject("head");

			header.status = JsonHead.getInt("status");
			header.msg = JsonHead.getString("msg");
			header.reqno = JsonHead.getString("reqNo");

			if (header.status == 200) {

				// clear() runs before the size check, so on status 200 the check below passes and
				// the list holds only this reply's reviews.
				clear();

				JSONObject JsonBody = json.getJSONObject("body");

				JSONArray item = JsonBody.getJSONArray("reviewListData");

				if (body.m_list_focus.size() <= 0) {
					int count = item.length();

					for (int i = 0; i < count; i++) {
						JSONObject jsonitem = item.getJSONObject(i);
						Iterator<String> keys = jsonitem.keys();
						java.util.HashMap<String, Object> hashItem = new java.util.HashMap<String, Object>();
						while (keys.hasNext()) {
							String key = keys.next();
							Object object = jsonitem.get(key);
							hashItem.put(key, object);
						}
						// Each map keeps the values exactly as JSONObject.get returns them, so
						// nested objects and arrays stay as org.json types.
						body.m_list_focus.add(hashItem);
					}
				}

			}
		} catch (JSONException e) {
			// JSON errors are printed and swallowed. A failure after clear() leaves the list empty
			// or partly filled.
			e.printStackTrace();
		}

		return header.status;
	}

	private void clear() {
		body.m_list_focus.clear();
	}

	public class Header {
		public String reqno;
		public int status;
		public String msg;
	}

	public class Body {
		public ArrayList<java.util.HashMap<String, Object>> m_list_focus = null;

		public Body() {
			m_list_focus = new ArrayList<java.util.HashMap<String, Object>>();
		}
	}
}
