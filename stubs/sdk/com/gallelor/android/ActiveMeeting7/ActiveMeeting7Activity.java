/*
 * Stand-in for the video-meeting SDK's meeting screen (no registry serves the SDK). It is started
 * with an "activemeeting:srvip=...&username=...&password=...&RoomID=...&Classpwd=..." URI; it joins
 * nothing and shows the server, the user and the room it was asked to join.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ActiveMeeting7Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, String> params = parse(getIntent().getData());
		String room = params.get("RoomID");
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("会议服务器：" + params.get("srvip") + "\n用户：" + params.get("username")
				+ "\n房间：" + (room == null || room.isEmpty() ? "未指定" : room));
		setContentView(text);
	}

	/** "activemeeting:a=1&b=2" 的参数 */
	static Map<String, String> parse(Uri uri) {
		Map<String, String> params = new HashMap<String, String>();
		if (uri == null || !"activemeeting".equals(uri.getScheme())) {
			return params;
		}
		for (String pair : uri.getSchemeSpecificPart().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}
