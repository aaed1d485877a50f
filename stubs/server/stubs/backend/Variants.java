/*
 * Stand-in for the app's backend servers, for tests and local runs: the management server of the
 * other variants' home screens (YANSHI, JinJiang, LuoFangGL, SONGXI, YanPingGL) and the message
 * centre of their portal. Seeded from variants.json beside this class: orgs, events ("event")
 * and cases ("eventCase") with their handler (a user id of the Store) and times, key-person
 * visits, notices and the menu tree. A request names its user by the public params tokenKey (the
 * Store's user of that token) and userOrgCode; an unknown token is told status "2" (login timed
 * out). Counts take the cases of the user's org and the orgs under it (codes starting with
 * userOrgCode) in the asked month (year and month; the current month when absent); "today" is the
 * server's date in Asia/Shanghai. Times are "yyyy-MM-dd HH:mm".
 */
package stubs.backend;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubs.backend.BackendServer.obj;

final class Variants {

	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	static final class Seed {
		List<Org> orgs = new ArrayList<Org>();
		List<Case> cases = new ArrayList<Case>();
		List<Visit> visits = new ArrayList<Visit>();
		List<Notice> notices = new ArrayList<Notice>();
		Map<String, Object> menu;
	}

	static final class Org {
		String orgCode, orgName;
	}

	/** An event or a case; open while doneTime is null. */
	static final class Case {
		String caseId, kind, orgCode, handler, title, reportTime, acceptTime, doneTime, deadline;
		boolean supervised;
	}

	static final class Visit {
		String userId, orgCode, person, date;
	}

	static final class Notice {
		String noticeId, orgCode, channel, noticeTitle, noticeContent, createdt;
	}

	private Variants() {
	}

	static void install(BackendServer server) {
		Seed seed = load();
		server.route("/zhsq/api/v4/yp/workcircle/initValue.json", r -> initValue(seed, server.store(), r));
		server.route("/zhsq/api/v4/common/noticeList.json", r -> noticeList(seed, server.store(), r));
		server.route("/zhsq/api/v4/lf/lfindex/index.json", r -> lfIndex(seed, server.store(), r));
		server.route("/zhsq/api/v4/index/getMenu.json", r -> menu(seed, server.store(), r));
		server.route("/zhsq/api/v4/lf/lfindex/toDoEventCase.json", r -> toDo(seed, server.store(), r, "eventCase"));
		server.route("/zhsq/api/v4/lf/lfindex/toDoEvent.json", r -> toDo(seed, server.store(), r, "event"));
		// 消息中心：每个组织一个地址
		for (Org org : seed.orgs) {
			final String code = org.orgCode;
			server.route("/wxIndex/getTZGGInfo/" + code + ".jhtml", r -> messageCentre(seed, code, r));
		}
		// 菜单图标
		Set<String> icons = new HashSet<String>();
		collectIcons(seed.menu, icons);
		for (String icon : icons) {
			final byte[] png = Store.png(24, 24, icon.hashCode() & 0xFFFFFF);
			server.route(icon, r -> Reply.bytes("image/png", png));
		}
	}

	/** YanPingGL / SONGXI home: the user's open events and the org's counts for the month. */
	static Reply initValue(Seed seed, Store store, Request r) {
		Store.User user = store.userByToken(r.param("tokenKey"));
		if (user == null) {
			return timedOut();
		}
		String org = r.param("userOrgCode").trim();
		String month = month(r), year = month.substring(0, 4);
		Map<String, Object> data = monthCounts(seed, org, month);
		data.put("eventcount", String.valueOf(openOf(seed, user.userId, "event")));
		data.put("acceptanceYear", String.valueOf(count(seed, org, c -> startsWith(c.acceptTime, year))));
		data.put("acceptanceMonth", String.valueOf(count(seed, org, c -> startsWith(c.acceptTime, month))));
		data.put("handleYear", String.valueOf(count(seed, org, c -> startsWith(c.doneTime, year))));
		data.put("handleMonth", String.valueOf(count(seed, org, c -> startsWith(c.doneTime, month))));
		return ok(data);
	}

	/** LuoFangGL / JinJiang home: the org's counts for the month and its visits. */
	static Reply lfIndex(Seed seed, Store store, Request r) {
		if (store.userByToken(r.param("tokenKey")) == null) {
			return timedOut();
		}
		String org = r.param("userOrgCode").trim();
		String month = month(r);
		Map<String, Object> data = monthCounts(seed, org, month);
		data.put("collectMonth", String.valueOf(count(seed, org, c -> startsWith(c.reportTime, month))));
		data.put("todoCount", String.valueOf(count(seed, org, c -> c.doneTime == null)));
		data.put("superviseCount", String.valueOf(count(seed, org, c -> c.doneTime == null && c.supervised)));
		int visits = 0;
		Set<String> visitors = new HashSet<String>();
		for (Visit v : seed.visits) {
			if (v.orgCode.startsWith(org) && v.date.startsWith(month)) {
				visits++;
				visitors.add(v.userId);
			}
		}
		data.put("keyVisitMonth", String.valueOf(visits));
		data.put("visitAvg", visitors.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", (double) visits / visitors.size()));
		return ok(data);
	}

	/** Reported today, accepted, done and overdue (deadline in the month, not done by it). */
	private static Map<String, Object> monthCounts(Seed seed, String org, String month) {
		String today = LocalDate.now(ZONE).toString();
		Map<String, Object> data = obj();
		data.put("reportDept", String.valueOf(count(seed, org, c -> startsWith(c.reportTime, today))));
		data.put("acceptanceDept", String.valueOf(count(seed, org, c -> startsWith(c.acceptTime, month))));
		data.put("handleDept", String.valueOf(count(seed, org, c -> startsWith(c.doneTime, month))));
		data.put("timeoutDept", String.valueOf(count(seed, org, c -> c.deadline.startsWith(month)
				&& (c.doneTime == null ? c.deadline.compareTo(today) < 0 : c.doneTime.substring(0, 10).compareTo(c.deadline) > 0))));
		return data;
	}

	/** The user's open events or cases. */
	static Reply toDo(Seed seed, Store store, Request r, String kind) {
		Store.User user = store.userByToken(r.param("tokenKey"));
		if (user == null) {
			return timedOut();
		}
		return ok(obj("count", openOf(seed, user.userId, kind)));
	}

	/**
	 * Notices reaching the user's org (published by it or an org above it), newest first, 1-based
	 * pages (pageNo) of pageSize (10 when absent); createdt in epoch milliseconds.
	 */
	static Reply noticeList(Seed seed, Store store, Request r) {
		if (store.userByToken(r.param("tokenKey")) == null) {
			return timedOut();
		}
		List<Notice> found = noticesFor(seed, r.param("userOrgCode").trim(), null);
		int size = r.intParam("pageSize", 10), page = Math.max(1, r.intParam("pageNo", 1));
		if (size <= 0) {
			size = 10;
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			Notice n = found.get(i);
			long createdt = LocalDateTime.parse(n.createdt, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(ZONE).toInstant().toEpochMilli();
			items.add(obj("noticeId", n.noticeId, "noticeTitle", n.noticeTitle, "noticeContent", n.noticeContent, "createdt", createdt));
		}
		return ok(obj("total", found.size(), "itemList", items));
	}

	/** The org's message centre: how many notices of the channel (cLocation) reach it, and its list page. */
	static Reply messageCentre(Seed seed, String orgCode, Request r) {
		String channel = r.param("cLocation");
		return Reply.json(obj("state", true, "totalCount", noticesFor(seed, orgCode, channel).size(),
				"listUrl", "wxIndex/tzggList/" + orgCode + ".jhtml?cLocation=" + channel));
	}

	/** The menu tree: the "首页菜单" group and the work page's groups. */
	static Reply menu(Seed seed, Store store, Request r) {
		if (store.userByToken(r.param("tokenKey")) == null) {
			return timedOut();
		}
		return ok(seed.menu);
	}

	private static List<Notice> noticesFor(Seed seed, String orgCode, String channel) {
		List<Notice> found = new ArrayList<Notice>();
		for (Notice n : seed.notices) {
			if (!orgCode.isEmpty() && orgCode.startsWith(n.orgCode) && (channel == null || channel.equals(n.channel))) {
				found.add(n);
			}
		}
		Collections.sort(found, new Comparator<Notice>() {
			@Override
			public int compare(Notice a, Notice b) {
				return b.createdt.compareTo(a.createdt);
			}
		});
		return found;
	}

	private interface CaseTest {
		boolean test(Case c);
	}

	private static int count(Seed seed, String org, CaseTest test) {
		int n = 0;
		for (Case c : seed.cases) {
			if (c.orgCode.startsWith(org) && test.test(c)) {
				n++;
			}
		}
		return n;
	}

	private static int openOf(Seed seed, String userId, String kind) {
		int n = 0;
		for (Case c : seed.cases) {
			if (c.handler.equals(userId) && c.kind.equals(kind) && c.doneTime == null) {
				n++;
			}
		}
		return n;
	}

	private static boolean startsWith(String time, String prefix) {
		return time != null && time.startsWith(prefix);
	}

	/** "yyyy-MM" of the year and month params, or of today. */
	private static String month(Request r) {
		String year = r.param("year").trim(), month = r.param("month").trim();
		if (year.isEmpty() || month.isEmpty()) {
			return LocalDate.now(ZONE).toString().substring(0, 7);
		}
		return year + "-" + (month.length() == 1 ? "0" + month : month);
	}

	private static Reply ok(Object data) {
		return Reply.json(obj("status", "0", "desc", "成功", "data", data));
	}

	private static Reply timedOut() {
		return Reply.json(obj("status", "2", "desc", "登录超时，请重新登录"));
	}

	@SuppressWarnings("unchecked")
	private static void collectIcons(Object node, Set<String> icons) {
		if (node instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) node;
			Object menu = map.get("menu");
			if (menu instanceof Map && ((Map<String, Object>) menu).get("icon") != null) {
				icons.add(Store.pathOf((String) ((Map<String, Object>) menu).get("icon")));
			}
			collectIcons(map.get("childList"), icons);
		} else if (node instanceof List) {
			for (Object child : (List<Object>) node) {
				collectIcons(child, icons);
			}
		}
	}

	private static Seed load() {
		InputStream in = Variants.class.getResourceAsStream("variants.json");
		if (in == null) {
			throw new IllegalStateException("stubs/backend/variants.json is not on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return BackendServer.GSON.fromJson(reader, Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
