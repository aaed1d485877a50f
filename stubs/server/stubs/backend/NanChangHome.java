/*
 * Stand-in for the app's backend servers, for tests and local runs: the endpoints behind the
 * NanChang home (event list, user by token, version check). Replies carry the fields the app's
 * callers read (FragmentNCMain, ZHNCMainActivity, VersionCheckResp); the image server's files are
 * served by BackendServer from the Store. The event list requests are kept, so a test can see what
 * the app sent.
 */
package stubs.backend;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.backend.BackendServer.obj;

public final class NanChangHome {

	/** The parameters of the event list requests since the last server started, oldest first. */
	private static final List<Map<String, List<String>>> LIST_REQUESTS = new ArrayList<Map<String, List<String>>>();

	private NanChangHome() {
	}

	/** The parameters of each event list request since the last server started, oldest first. */
	public static List<Map<String, List<String>>> listRequests() {
		synchronized (LIST_REQUESTS) {
			return new ArrayList<Map<String, List<String>>>(LIST_REQUESTS);
		}
	}

	static void install(BackendServer server) {
		synchronized (LIST_REQUESTS) {
			LIST_REQUESTS.clear();
		}
		server.route("/wechat-web/nc/app/publicEvent/listData.mhtml", r -> eventList(server.store(), r));
		server.route("/wechat-web/nc/app/user/public/getUserByToken", r -> userByToken(server.store(), r));
		server.route("/zhsq/v4/index/getVersion.json", r -> version(server.store(), r));
	}

	/**
	 * Events newest first, 1-based pages of "rows". type "mine" keeps the events of the token's
	 * user (any other type: everyone's); areaCode keeps codes starting with it ("3601" is the
	 * whole city, "360102" one district); hpTimeStr keeps times starting with it ("2025-03").
	 * A row without pictures has no imageList.
	 */
	static Reply eventList(Store store, Request r) {
		synchronized (LIST_REQUESTS) {
			LIST_REQUESTS.add(r.params);
		}
		int page = Math.max(1, r.intParam("page", 1));
		int rows = r.intParam("rows", 10);
		if (rows <= 0) {
			rows = 10;
		}
		Store.User me = store.userByToken(token(r));
		boolean mine = "mine".equals(r.param("type"));
		if (mine && me == null) {
			return Reply.json(obj("status", "2", "desc", "登录超时，请重新登录", "count", 0, "domain", store.imageDomain, "rows", new ArrayList<Object>()));
		}
		String area = r.param("areaCode").trim(), month = r.param("hpTimeStr").trim();
		List<Store.Event> found = new ArrayList<Store.Event>();
		for (Store.Event e : store.events) {
			if ((!mine || e.userId.equals(me.userId)) && e.areaCode.startsWith(area) && e.hpTimeStr.startsWith(month)) {
				found.add(e);
			}
		}
		Collections.sort(found, new Comparator<Store.Event>() {
			@Override
			public int compare(Store.Event a, Store.Event b) {
				int byTime = b.hpTimeStr.compareTo(a.hpTimeStr);
				return byTime != 0 ? byTime : b.eventId.compareTo(a.eventId);
			}
		});
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
			Store.Event e = found.get(i);
			Store.User u = store.user(e.userId);
			List<Object> images = new ArrayList<Object>();
			for (String path : e.images) {
				images.add(obj("path", Store.pathOf(path)));
			}
			Map<String, Object> row = obj("eventId", e.eventId, "userName", u == null ? "" : u.userName, "gender", u == null ? "" : u.gender,
					"photo", u == null ? "" : u.photo, "content", e.content, "hpTimeStr", e.hpTimeStr, "hpAddr", e.hpAddr);
			if (!images.isEmpty()) {
				row.put("imageList", images);
			}
			list.add(row);
		}
		return Reply.json(obj("status", "0", "desc", "成功", "count", found.size(), "domain", store.imageDomain, "rows", list));
	}

	/** The token's user; "user" is "" for an unknown token, which the app takes as logged out. */
	static Reply userByToken(Store store, Request r) {
		Store.User u = store.userByToken(token(r));
		Object user = u == null ? "" : obj("userId", u.userId, "account", u.account, "userName", u.userName, "gender", u.gender,
				"mobile", u.mobile, "areaCode", u.areaCode, "photo", u.photo);
		return Reply.json(obj("status", "0", "desc", "成功", "domain", store.imageDomain, "user", user));
	}

	/**
	 * Compares appVer with the newest version of versionType: resultCode "0" with appInfo when a
	 * newer one exists (upgrade "0", forced, if any skipped version is forced, else "1"), "1" with
	 * the newest one's appInfo when appVer is the newest, "2" when nothing is published for that type.
	 */
	static Reply version(Store store, Request r) {
		String type = r.param("versionType");
		int appVer = r.intParam("appVer", -1);
		if (type.isEmpty() || appVer < 0) {
			return Reply.json(obj("status", "1", "desc", "参数appVer或versionType有误"));
		}
		Store.Version newest = null, latest = null;
		boolean forced = false;
		for (Store.Version v : store.versions) {
			if (!v.versionType.equals(type)) {
				continue;
			}
			if (latest == null || v.versionCode > latest.versionCode) {
				latest = v;
			}
			if (v.versionCode > appVer) {
				forced |= v.forced;
				if (newest == null || v.versionCode > newest.versionCode) {
					newest = v;
				}
			}
		}
		if (latest == null) {
			return Reply.json(obj("status", "0", "desc", "成功", "data", obj("resultCode", "2")));
		}
		String resultCode = newest == null ? "1" : "0";
		newest = newest == null ? latest : newest;
		String url = store.imageUrl(newest.file);
		Store.Blob apk = store.files.get(Store.pathOf(newest.file));
		String kb = String.valueOf(apk == null ? 0 : (apk.bytes.length + 1023) / 1024);
		Map<String, Object> appInfo = obj("description", newest.description, "appName", newest.appName, "publishUrl", url,
				"fileSize", kb, "upgrade", forced ? "0" : "1", "qrCode", store.imageUrl(newest.qrCode), "downloadUrl", url);
		return Reply.json(obj("status", "0", "desc", "成功", "data", obj("resultCode", resultCode, "appInfo", appInfo)));
	}

	private static String token(Request r) {
		return r.param("token").isEmpty() ? r.param("tokenKey") : r.param("token");
	}
}
