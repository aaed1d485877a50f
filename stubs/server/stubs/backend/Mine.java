/*
 * Stand-in for the app's backend servers, for tests and local runs: the mine screens and the
 * grid inspection of the management server. Beside the Store's users it keeps, per loaded Store
 * (so reset drops it too), each user's password as the lower-case MD5 of its text (every seeded
 * user starts with SEED_PASSWORD), id card number, the feedback received and the patrol records
 * (u1002 is seeded with 23 ended ones). The user is the one of tokenKey, except for the password
 * change forced at login, which names userId; an unknown token answers status "2" (login
 * timeout). The two changeUserInfo endpoints answer data.resultCode "0", or another code with
 * the reason in desc; the others answer status "1" with the reason when they refuse.
 */
package stubs.backend;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static stubs.backend.BackendServer.obj;

public final class Mine {

	/** The password every seeded user starts with. */
	public static final String SEED_PASSWORD = "Nc@2025zh";

	static final class Patrol {
		String birId, userId, startTime, endTime = "", content;
	}

	static final class State {
		final Map<String, String> passwords = new HashMap<String, String>();
		final Map<String, String> idcards = new HashMap<String, String>();
		final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
		/** Oldest first. */
		final List<Patrol> patrols = new ArrayList<Patrol>();
		int nextBirId = 5001;
	}

	private static final Map<Store, State> STATES = new WeakHashMap<Store, State>();

	private Mine() {
	}

	static void install(BackendServer server) {
		server.route("/zhsq/api/v4/common/changeUserInfo.json", r -> changeUserInfo(server.store(), r));
		server.route("/zhsq/v4/index/changeUserInfo.json", r -> changePasswordAtLogin(server.store(), r));
		server.route("/zhsq/wap/probBack/save.json", r -> saveFeedback(server.store(), r));
		server.route("/zhsq/api/v4/nc/inspectionNC/index.json", r -> patrolState(server.store(), r));
		server.route("/zhsq/api/v4/nc/inspectionNC/saveTime.json", r -> savePatrol(server.store(), r));
		server.route("/zhsq/api/v4/nc/inspectionNC/showResult.json", r -> patrolList(server.store(), r));
	}

	/** A user's account as kept: partyName, verifyMobile, idcard and passWord (the MD5). */
	public static Map<String, String> account(BackendServer server, String userId) {
		synchronized (server) {
			Store store = server.store();
			Store.User u = store.user(userId);
			Map<String, String> account = new LinkedHashMap<String, String>();
			account.put("partyName", u.userName);
			account.put("verifyMobile", u.mobile);
			account.put("idcard", state(store).idcards.get(userId));
			account.put("passWord", state(store).passwords.get(userId));
			return account;
		}
	}

	/** The feedback received, oldest first: userId, userName, probback, fileids. */
	public static List<Map<String, Object>> feedback(BackendServer server) {
		synchronized (server) {
			return new ArrayList<Map<String, Object>>(state(server.store()).feedback);
		}
	}

	static State state(Store store) {
		State state = STATES.get(store);
		if (state == null) {
			state = new State();
			String[] idcards = {"360102198503124213", "360103199007263020", "360121197811055613", "36011119930218742X"};
			for (int i = 0; i < store.users.size(); i++) {
				state.passwords.put(store.users.get(i).userId, md5(SEED_PASSWORD));
				state.idcards.put(store.users.get(i).userId, i < idcards.length ? idcards[i] : "");
			}
			for (int day = 1; day <= 23; day++) {
				Patrol p = new Patrol();
				p.birId = String.valueOf(state.nextBirId++);
				p.userId = "u1002";
				p.startTime = String.format("2025-03-%02d 08:30", day);
				p.endTime = String.format("2025-03-%02d 11:%02d", day, 10 + day);
				p.content = "孺子路网格日常巡查";
				state.patrols.add(p);
			}
			STATES.put(store, state);
		}
		return state;
	}

	/** Personal info (partyName, verifyMobile, identityCard), or the password when oldPwd is sent. */
	static Reply changeUserInfo(Store store, Request r) {
		Store.User u = store.userByToken(r.param("tokenKey"));
		if (u == null) {
			return timeout();
		}
		if (r.params.containsKey("oldPwd")) {
			return changePassword(store, u, r);
		}
		String name = r.param("partyName").trim(), mobile = r.param("verifyMobile").trim(), idcard = r.param("identityCard").trim();
		if (name.isEmpty()) {
			return result("1", "姓名不能为空");
		}
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return result("1", "手机号码格式不正确");
		}
		if (!idcard.isEmpty() && !idcard.matches("\\d{15}|\\d{17}[\\dXx]")) {
			return result("1", "身份证号格式不正确");
		}
		u.userName = name;
		u.mobile = mobile;
		state(store).idcards.put(u.userId, idcard);
		return result("0", "修改成功");
	}

	static Reply changePasswordAtLogin(Store store, Request r) {
		Store.User u = store.user(r.param("userId"));
		if (u == null) {
			return result("1", "用户不存在");
		}
		return changePassword(store, u, r);
	}

	private static Reply changePassword(Store store, Store.User u, Request r) {
		Map<String, String> passwords = state(store).passwords;
		if (!md5(r.param("oldPwd")).equals(passwords.get(u.userId))) {
			return result("1", "当前密码不正确");
		}
		if (r.param("password").isEmpty()) {
			return result("1", "新密码不能为空");
		}
		passwords.put(u.userId, md5(r.param("password")));
		return result("0", "密码修改成功");
	}

	/** Feedback text with the ids of files uploaded before (newFileUpload.json). */
	static Reply saveFeedback(Store store, Request r) {
		Store.User u = store.userByToken(r.param("tokenKey"));
		if (u == null) {
			return timeout();
		}
		if (r.param("probback").trim().isEmpty()) {
			return Reply.json(obj("status", "1", "desc", "反馈内容不能为空"));
		}
		for (String id : r.params("fileids")) {
			if (!uploaded(store, id)) {
				return Reply.json(obj("status", "1", "desc", "附件不存在：" + id));
			}
		}
		// userName comes twice: the public account name first, then the person's name
		List<String> names = r.params("userName");
		state(store).feedback.add(obj("userId", u.userId, "userName", names.get(names.size() - 1),
				"probback", r.param("probback"), "fileids", new ArrayList<String>(r.params("fileids"))));
		return Reply.json(obj("status", "0", "desc", "提交成功"));
	}

	private static boolean uploaded(Store store, String id) {
		for (String path : store.files.keySet()) {
			if (path.equals("/upload/file/" + id) || path.startsWith("/upload/file/" + id + ".")) {
				return true;
			}
		}
		return false;
	}

	/** checkType "2" while the user's last patrol is open, else "1"; lastTime is that patrol. */
	static Reply patrolState(Store store, Request r) {
		Store.User u = store.userByToken(r.param("tokenKey"));
		return u == null ? timeout() : patrolReply(store, u);
	}

	/** option "0" starts a patrol now, option "1" ends the open one named by birId. */
	static Reply savePatrol(Store store, Request r) {
		Store.User u = store.userByToken(r.param("tokenKey"));
		if (u == null) {
			return timeout();
		}
		State state = state(store);
		Patrol last = last(state, u.userId);
		boolean open = last != null && last.endTime.isEmpty();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		if ("0".equals(r.param("option"))) {
			if (open) {
				return Reply.json(obj("status", "1", "desc", "巡查已开始，请先结束巡查"));
			}
			Patrol p = new Patrol();
			p.birId = String.valueOf(state.nextBirId++);
			p.userId = u.userId;
			p.startTime = now;
			p.content = "网格日常巡查";
			state.patrols.add(p);
		} else if ("1".equals(r.param("option"))) {
			if (!open || !last.birId.equals(r.param("birId"))) {
				return Reply.json(obj("status", "1", "desc", "巡查记录不存在或已结束"));
			}
			last.endTime = now;
		} else {
			return Reply.json(obj("status", "1", "desc", "参数option有误"));
		}
		return patrolReply(store, u);
	}

	/** The user's ended patrols, newest first, in 1-based pages of pageSize (20 when absent). */
	static Reply patrolList(Store store, Request r) {
		Store.User u = store.userByToken(r.param("tokenKey"));
		if (u == null) {
			return timeout();
		}
		int pageNum = Math.max(1, r.intParam("pageNum", 1));
		int pageSize = r.intParam("pageSize", 20);
		if (pageSize <= 0) {
			pageSize = 20;
		}
		List<Patrol> ended = new ArrayList<Patrol>();
		for (Patrol p : state(store).patrols) {
			if (p.userId.equals(u.userId) && !p.endTime.isEmpty()) {
				ended.add(p);
			}
		}
		Collections.reverse(ended);
		List<Object> items = new ArrayList<Object>();
		for (int i = (pageNum - 1) * pageSize; i < Math.min(ended.size(), pageNum * pageSize); i++) {
			Patrol p = ended.get(i);
			items.add(obj("birId", p.birId, "startTimeStr", p.startTime, "endTimeStr", p.endTime, "content", p.content));
		}
		return Reply.json(obj("status", "0", "desc", "成功", "data", obj("totalSize", ended.size(), "itemList", items)));
	}

	private static Reply patrolReply(Store store, Store.User u) {
		Patrol last = last(state(store), u.userId);
		Map<String, Object> lastTime = last == null ? obj("birId", "", "startTime", "", "endTime", "")
				: obj("birId", last.birId, "startTime", last.startTime, "endTime", last.endTime);
		String checkType = last != null && last.endTime.isEmpty() ? "2" : "1";
		return Reply.json(obj("status", "0", "desc", "成功", "data", obj("checkType", checkType, "lastTime", lastTime)));
	}

	private static Patrol last(State state, String userId) {
		for (int i = state.patrols.size() - 1; i >= 0; i--) {
			if (state.patrols.get(i).userId.equals(userId)) {
				return state.patrols.get(i);
			}
		}
		return null;
	}

	private static Reply result(String resultCode, String desc) {
		return Reply.json(obj("status", "0", "desc", desc, "data", obj("resultCode", resultCode)));
	}

	private static Reply timeout() {
		return Reply.json(obj("status", "2", "desc", "登录超时，请重新登录"));
	}

	/** Lower-case hex MD5 of the UTF-8 text, as the app's MD5 gives it once lower-cased. */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
