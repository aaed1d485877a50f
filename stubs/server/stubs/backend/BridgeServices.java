/*
 * Stand-in for the app's backend servers, for tests and local runs: the endpoints that the web
 * pages' bridge calls reach (FragmentBrowser). The party server's meeting sign-in
 * (URL_QR_CODE_SIGN), the portal's notice channel (getTZGGInfo) and the party server's document
 * upload that a page names for chooseFileUpload (DOC_UPLOAD_PATH). Users and tokens are the
 * Store's; the meetings and the notice channels are seeded here; sign-ins are kept while the
 * server runs.
 */
package stubs.backend;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Upload;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.backend.BackendServer.obj;

final class BridgeServices {

	/** Path of the document upload a party page hands to chooseFileUpload (any host). */
	static final String DOC_UPLOAD_PATH = "/port/appFile/upload.jhtml";

	/** Meetings by the code their sign-in QR code holds. */
	private static final Map<String, String> MEETINGS = new HashMap<String, String>();
	/** Notice channels (cLocation) of the portal: the list page and the number of notices. */
	private static final Map<String, Object[]> CHANNELS = new HashMap<String, Object[]>();

	static {
		MEETINGS.put("M1001", "第一党支部三月主题党日");
		MEETINGS.put("M1002", "社区党员大会");
		CHANNELS.put("CHANNEL_15", new Object[] {"wxIndex/noticeList.jhtml?cLocation=CHANNEL_15", 3});
		CHANNELS.put("CHANNEL_33", new Object[] {"wxIndex/noticeList.jhtml?cLocation=CHANNEL_33", 5});
	}

	private BridgeServices() {
	}

	static void install(BackendServer server) {
		// meeting code → users signed in
		Map<String, Set<String>> signed = new HashMap<String, Set<String>>();
		server.route("/port/appBizMeeting/sign.jhtml", r -> sign(server.store(), signed, r));
		server.route("notice.example", "/wxIndex/getTZGGInfo/{orgCode}.jhtml", r -> channel(r));
		server.route(DOC_UPLOAD_PATH, r -> docUpload(server.store(), r));
	}

	/**
	 * token (the user's) and qrCode (a meeting's code) → result "success" with resultDesc naming
	 * the meeting, or "fail" with the reason: login timed out, unknown code, already signed in.
	 */
	static Reply sign(Store store, Map<String, Set<String>> signed, Request r) {
		Store.User u = store.userByToken(r.param("token"));
		String meeting = MEETINGS.get(r.param("qrCode").trim());
		if (u == null) {
			return Reply.json(obj("result", "fail", "resultDesc", "登录超时，请重新登录后签到"));
		}
		if (meeting == null) {
			return Reply.json(obj("result", "fail", "resultDesc", "无效的签到二维码"));
		}
		Set<String> users = signed.get(r.param("qrCode").trim());
		if (users == null) {
			signed.put(r.param("qrCode").trim(), users = new HashSet<String>());
		}
		if (!users.add(u.userId)) {
			return Reply.json(obj("result", "fail", "resultDesc", "您已签到，请勿重复签到"));
		}
		return Reply.json(obj("result", "success", "resultDesc", "签到成功：" + meeting));
	}

	/** cLocation → state true, totalCount and listUrl (relative to the portal); state false when unknown. */
	static Reply channel(Request r) {
		Object[] c = CHANNELS.get(r.param("cLocation"));
		if (c == null) {
			return Reply.json(obj("state", false, "msg", "栏目不存在"));
		}
		return Reply.json(obj("state", true, "totalCount", c[1], "listUrl", c[0]));
	}

	/**
	 * The "files" parts of a signed-in user (tokenKey), kept as /upload/file/<id>.<ext> on the
	 * image server: answers a JSON array [{fileName, url, size}] in the order sent. An unknown
	 * token gets the login page (text, not JSON); no file or an empty one gets {error}.
	 */
	static Reply docUpload(Store store, Request r) {
		if (store.userByToken(r.param("tokenKey")) == null) {
			return Reply.bytes("text/html;charset=UTF-8",
					"<html><body><p>登录超时，请重新登录</p></body></html>".getBytes(StandardCharsets.UTF_8));
		}
		List<Upload> parts = r.files("files");
		if (parts.isEmpty()) {
			return Reply.json(obj("error", "请选择要上传的文件"));
		}
		for (Upload part : parts) {
			if (part.bytes.length == 0) {
				return Reply.json(obj("error", "文件内容为空：" + part.fileName));
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Upload part : parts) {
			int dot = part.fileName.lastIndexOf('.');
			String ext = dot < 0 ? "" : part.fileName.substring(dot).toLowerCase();
			long id = 1001;
			while (store.files.containsKey("/upload/file/" + id + ext)) {
				id++;
			}
			store.files.put("/upload/file/" + id + ext, new Store.Blob(part.type, part.bytes));
			list.add(obj("fileName", part.fileName, "url", store.imageUrl("/upload/file/" + id + ext), "size", part.bytes.length));
		}
		return Reply.json(list);
	}
}
