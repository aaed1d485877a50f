/*
 * Stand-in for the app's backend servers, for tests and local runs: the person map. People and
 * their located points (WGS-84, x longitude, y latitude) are seeded from positions.json beside
 * this class; points uploaded through Tracks (Store.tracks) join a person's points. positionlist
 * answers the people of the user's org (userOrgCode and the orgs under it, whose codes start with
 * it) with their last point, x and y 0 for one never located; serRealName keeps the names holding
 * it. positionTrajectory answers a person's points between locateTimeBegin and locateTimeEnd,
 * oldest first. Times are "yyyy-MM-dd HH:mm:ss"; a bound given to the minute takes the whole
 * minute.
 */
package stubs.backend;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.backend.BackendServer.obj;

final class Positions {

	static final class Seed {
		List<Person> people = new ArrayList<Person>();
	}

	static final class Person {
		String userId, realName, mobilePhone, orgCode;
		List<Point> points = new ArrayList<Point>();
	}

	static final class Point {
		double x, y;
		String locateTime;

		Point(double x, double y, String locateTime) {
			this.x = x;
			this.y = y;
			this.locateTime = locateTime;
		}
	}

	private Positions() {
	}

	static void install(BackendServer server) {
		Seed seed = load();
		server.route("/zhsq/api/v4/lf/ppositioning/positionlist.json", r -> positionList(seed, server.store(), r));
		server.route("/zhsq/api/v4/lf/ppositioning/positionTrajectory.json", r -> trajectory(seed, server.store(), r));
	}

	static Reply positionList(Seed seed, Store store, Request r) {
		String org = r.param("userOrgCode").trim(), name = r.param("serRealName").trim();
		List<Object> data = new ArrayList<Object>();
		for (Person p : seed.people) {
			if (!p.orgCode.startsWith(org) || !p.realName.contains(name)) {
				continue;
			}
			List<Point> points = points(p, store);
			Point last = points.isEmpty() ? new Point(0, 0, "") : points.get(points.size() - 1);
			data.add(item(p, last));
		}
		return Reply.json(obj("status", "0", "desc", "成功", "data", data));
	}

	static Reply trajectory(Seed seed, Store store, Request r) {
		String begin = bound(r.param("locateTimeBegin"), ":00"), end = bound(r.param("locateTimeEnd"), ":59");
		List<Object> data = new ArrayList<Object>();
		for (Person p : seed.people) {
			if (!p.userId.equals(r.param("userId"))) {
				continue;
			}
			for (Point point : points(p, store)) {
				if (point.locateTime.compareTo(begin) >= 0 && point.locateTime.compareTo(end) <= 0) {
					data.add(item(p, point));
				}
			}
		}
		return Reply.json(obj("status", "0", "desc", "成功", "data", data));
	}

	/** The seeded and the uploaded points of a person, oldest first. */
	private static List<Point> points(Person p, Store store) {
		List<Point> points = new ArrayList<Point>(p.points);
		List<Map<String, String>> uploaded = store.tracks.get(p.userId);
		if (uploaded != null) {
			for (Map<String, String> u : uploaded) {
				points.add(new Point(Double.parseDouble(u.get("longitude")), Double.parseDouble(u.get("dimension")), u.get("locateTime")));
			}
		}
		Collections.sort(points, new Comparator<Point>() {
			@Override
			public int compare(Point a, Point b) {
				return a.locateTime.compareTo(b.locateTime);
			}
		});
		return points;
	}

	private static Map<String, Object> item(Person p, Point point) {
		return obj("userId", p.userId, "realName", p.realName, "mobilePhone", p.mobilePhone, "x", point.x, "y", point.y,
				"locateTime", point.locateTime);
	}

	/** "yyyy-MM-dd HH:mm" gets the seconds that make it a bound of the whole minute. */
	private static String bound(String time, String seconds) {
		time = time.trim();
		return time.length() == 16 ? time + seconds : time;
	}

	private static Seed load() {
		InputStream in = Positions.class.getResourceAsStream("positions.json");
		if (in == null) {
			throw new IllegalStateException("stubs/backend/positions.json is not on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return BackendServer.GSON.fromJson(reader, Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
