/*
 * Reads only the head of the reply to a posted review. parse copies status, msg and reqNo into
 * header, logs the arrival and returns the status. parse leaves the body and its list untouched.
 */
package com.cysatec.haxiu.packet;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitDiscussQueryRespPacket extends BaseResponse {

	public Header header;
	public Body body;

	public CommitDiscussQueryRespPacket() {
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
			
			Log.d("CommitDiscussQueryRespPacket", "CommitDiscussQueryRespPacket--------------返回数据啦");
		} catch (JSONException e) {

			// On a JSONException the trace is printed. The returned status is whatever
			// header.status held before, which is 0 for a new packet.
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
