/*
 * Stand-in for the app's backend servers, for tests and local runs: the track uploads, kept per
 * user. ComGpsService posts its points to uploadLocationOfMultiple.json. GpsService posts to the
 * serverUrl that a page hands to openGpsService (here TRACK_UPLOAD_PATH on the management host)
 * for a track task (ctaskId, seeded in trackTasks): points of an open task are kept and the reply
 * says stop "false"; for an ended or unknown task nothing is kept and stop is "true", which makes
 * the app stop collecting. Both take locationJson, a JSON array of points {longitude, dimension
 * (latitude), locateTime, appUserId, ctaskId}.
 */
package stubs.backend;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.BackendServer.obj;

public final class Tracks {

	/** Path of the track upload URL a page hands to openGpsService. */
	public static final String TRACK_UPLOAD_PATH = "/zhsq/api/v4/common/uploadTrack.json";

	private Tracks() {
	}

	static void install(BackendServer server) {
		server.route("/zhsq/v4/common/uploadLocationOfMultiple.json", r -> uploadMultiple(server.store(), r));
		server.route(TRACK_UPLOAD_PATH, r -> uploadTrack(server.store(), r));
	}

	/** The points kept for a user, oldest first. */
	public static List<Map<String, String>> points(BackendServer server, String userId) {
		synchronized (server) {
			List<Map<String, String>> kept = server.store().tracks.get(userId);
			return kept == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(kept);
		}
	}

	static Reply uploadMultiple(Store store, Request r) {
		List<Map<String, String>> points = parse(r.param("locationJson"));
		if (points == null) {
			return Reply.json(obj("status", "1", "desc", "参数locationJson有误"));
		}
		for (Map<String, String> p : points) {
			keep(store, p);
		}
		return Reply.json(obj("status", "0", "desc", "成功", "count", points.size()));
	}

	static Reply uploadTrack(Store store, Request r) {
		List<Map<String, String>> points = parse(r.param("locationJson"));
		if (points == null) {
			return Reply.json(obj("status", "1", "desc", "参数locationJson有误"));
		}
		boolean stop = false;
		int kept = 0;
		for (Map<String, String> p : points) {
			Store.TrackTask task = store.trackTask(value(p, "ctaskId"));
			if (task == null || task.ended) {
				stop = true;
			} else {
				keep(store, p);
				kept++;
			}
		}
		return Reply.json(obj("status", "0", "desc", stop ? "轨迹任务已结束" : "成功", "count", kept, "stop", String.valueOf(stop)));
	}

	/** The points of locationJson, or null when it is no array of points with numeric coordinates. */
	private static List<Map<String, String>> parse(String json) {
		List<Map<String, String>> points;
		try {
			points = BackendServer.GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (JsonParseException e) {
			return null;
		}
		if (points == null) {
			return null;
		}
		for (Map<String, String> p : points) {
			try {
				Double.parseDouble(value(p, "longitude"));
				Double.parseDouble(value(p, "dimension"));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return points;
	}

	private static void keep(Store store, Map<String, String> p) {
		String userId = value(p, "appUserId");
		List<Map<String, String>> kept = store.tracks.get(userId);
		if (kept == null) {
			store.tracks.put(userId, kept = new ArrayList<Map<String, String>>());
		}
		Map<String, String> point = new LinkedHashMap<String, String>();
		point.put("longitude", value(p, "longitude"));
		point.put("dimension", value(p, "dimension"));
		point.put("locateTime", value(p, "locateTime"));
		point.put("ctaskId", value(p, "ctaskId"));
		kept.add(point);
	}

	private static String value(Map<String, String> p, String name) {
		String v = p == null ? null : p.get(name);
		return v == null ? "" : v;
	}
}
