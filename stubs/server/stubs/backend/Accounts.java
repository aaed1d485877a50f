/*
 * Stand-in for the app's backend servers, for tests and local runs: the management server's
 * staff accounts and their native login (DoLogin), forgotten-password SMS and reset
 * (FragmentLogin). Accounts come from accounts.json beside this class, read anew for each Store, so
 * BackendServer.reset drops password changes, tokens and sent messages too. The version check at
 * the login screen is NanChangHome's, which answers getVersion.json on every host.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static stubs.backend.BackendServer.obj;

public final class Accounts {

	static final String HOST = "app.beta.community.example";

	static final class Seed {
		Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	}

	static final class Account {
		/** Lower-case MD5 of the password, as the app sends it. */
		String passWord, partyName, verifyMobile, duty, isLeader, idcard, imsi, token, channelId;
		long userId;
		/** false: the account may not log in from the phone. */
		boolean mobileLogin;
		/** true: the server asks the app to check the password's strength after login. */
		boolean rmmtype;
		List<Map<String, String>> orgs = new ArrayList<Map<String, String>>();
	}

	/** A text message the SMS gateway sent: the code and the letters shown beside it. */
	static final class Sms {
		final String code, id;

		Sms(String code, String id) {
			this.code = code;
			this.id = id;
		}
	}

	/** The accounts and sent messages of each Store (a reset makes a new Store). */
	static final class State {
		final Seed seed = load();
		final Map<String, List<Sms>> sms = new HashMap<String, List<Sms>>();
		int tokens;
	}

	private static final Map<Store, State> STATES = new WeakHashMap<Store, State>();

	private Accounts() {
	}

	static void install(BackendServer server) {
		server.route(HOST, "/zhsq/v4/index/login.json", r -> login(server.store(), state(server), r));
		server.route(HOST, "/zhsq/v4/index/getMobile.json", r -> mobile(server.store(), state(server), r));
		server.route(HOST, "/zhsq/v4/index/sendMsg.json", r -> sendMsg(state(server), r));
		server.route(HOST, "/zhsq/v4/index/reset.json", r -> reset(server.store(), state(server), r));
	}

	/** The last code the SMS gateway sent to this phone since the server's start or reset, or null. */
	public static String lastCode(BackendServer server, String mobile) {
		synchronized (server) {
			List<Sms> sent = state(server).sms.get(mobile);
			return sent == null || sent.isEmpty() ? null : sent.get(sent.size() - 1).code;
		}
	}

	/**
	 * userName and passWord (lower-case MD5) against the account: resultCode 1 unknown user, 2
	 * wrong password, 4 no login from the phone, 0 with userInfo (a new tokenKey each login) and
	 * rmmtype. channelId is kept for pushing to the user's phone. The account's first login makes it
	 * a Store user from the seed; from then on the name, phone and id card are the user's, as the
	 * mine screens (Mine) change them.
	 */
	static Reply login(Store store, State state, Request r) {
		Account a = state.seed.accounts.get(r.param("userName").trim());
		if (a == null) {
			return data(obj("resultCode", 1));
		}
		// one password per account: the mine screens (Mine) change it by userId
		Map<String, String> passwords = Mine.state(store).passwords;
		String userId = String.valueOf(a.userId);
		if (passwords.containsKey(userId)) {
			a.passWord = passwords.get(userId);
		}
		if (!a.passWord.equalsIgnoreCase(r.param("passWord").trim())) {
			return data(obj("resultCode", 2));
		}
		if (!a.mobileLogin) {
			return data(obj("resultCode", 4));
		}
		a.token = "tk-" + a.userId + "-" + (++state.tokens);
		a.channelId = r.param("channelId");
		// the logged-in account is a user of the other endpoints too, found by its id or token
		Store.User u = store.user(userId);
		if (u == null) {
			u = new Store.User();
			u.userId = userId;
			u.userName = a.partyName;
			u.mobile = a.verifyMobile;
			Mine.state(store).idcards.put(userId, a.idcard);
			store.users.add(u);
		}
		u.account = r.param("userName").trim();
		u.token = a.token;
		passwords.put(userId, a.passWord.toLowerCase());
		Map<String, Object> userInfo = obj("userId", a.userId, "partyName", u.userName, "verifyMobile", u.mobile,
				"duty", a.duty, "isLeader", a.isLeader, "idcard", Mine.state(store).idcards.get(userId), "tokenKey", a.token, "imsi", a.imsi,
				"orgEntityList", a.orgs);
		return data(obj("resultCode", 0, "rmmtype", a.rmmtype, "userInfo", userInfo));
	}

	/** The phone of the account "username" (its user's, once it has logged in); mobile null for an unknown account. */
	static Reply mobile(Store store, State state, Request r) {
		Account a = state.seed.accounts.get(r.param("username").trim());
		Store.User u = a == null ? null : store.user(String.valueOf(a.userId));
		String mobile = a == null ? "" : u == null ? a.verifyMobile : u.mobile;
		return data(obj("mobile", mobile.isEmpty() ? null : mobile));
	}

	/**
	 * "param" is Base64 of {mobile, code, id}: records the message sent to an 11-digit mobile
	 * (resultCode "0"); any other number cannot be sent to (resultCode "1").
	 */
	static Reply sendMsg(State state, Request r) {
		JsonObject p = param(r);
		String mobile = text(p, "mobile"), code = text(p, "code");
		if (!mobile.matches("1\\d{10}") || code.isEmpty()) {
			return data(obj("resultCode", "1"));
		}
		// No text is sent. The code is only kept here for reset and lastCode, whereas the real
		// gateway delivers it to the phone.
		List<Sms> sent = state.sms.get(mobile);
		if (sent == null) {
			state.sms.put(mobile, sent = new ArrayList<Sms>());
		}
		sent.add(new Sms(code, text(p, "id")));
		return data(obj("resultCode", "0"));
	}

	/**
	 * "param" is Base64 of {username, password, code}: sets the account's password (resultCode
	 * "0") when code is the last one texted to the account's phone, which it uses up; "1" for an
	 * unknown account, an empty password or another code.
	 */
	static Reply reset(Store store, State state, Request r) {
		JsonObject p = param(r);
		Account a = state.seed.accounts.get(text(p, "username").trim());
		String password = text(p, "password");
		Store.User u = a == null ? null : store.user(String.valueOf(a.userId));
		String mobile = a == null ? "" : u == null ? a.verifyMobile : u.mobile;
		List<Sms> sent = state.sms.get(mobile);
		if (a == null || password.isEmpty() || sent == null || !sent.get(sent.size() - 1).code.equals(text(p, "code"))) {
			return data(obj("resultCode", "1"));
		}
		state.sms.remove(mobile);
		a.passWord = md5(password);
		Mine.state(store).passwords.put(String.valueOf(a.userId), a.passWord);
		return data(obj("resultCode", "0"));
	}

	private static Reply data(Object data) {
		return Reply.json(obj("status", "0", "desc", "成功", "data", data));
	}

	private static JsonObject param(Request r) {
		try {
			String json = new String(Base64.getMimeDecoder().decode(r.param("param")), StandardCharsets.UTF_8);
			JsonObject p = new Gson().fromJson(json, JsonObject.class);
			return p == null ? new JsonObject() : p;
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String text(JsonObject p, String name) {
		return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsString() : "";
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static State state(BackendServer server) {
		Store store = server.store();
		synchronized (STATES) {
			State state = STATES.get(store);
			if (state == null) {
				STATES.put(store, state = new State());
			}
			return state;
		}
	}

	private static Seed load() {
		InputStream in = Accounts.class.getResourceAsStream("accounts.json");
		if (in == null) {
			throw new IllegalStateException("stubs/backend/accounts.json is not on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
