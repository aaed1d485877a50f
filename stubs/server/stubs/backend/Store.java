/*
 * Stand-in for the app's backend servers, for tests and local runs: the state behind the
 * endpoints. It is read from seed.json (a class path resource beside this class) each time it is
 * loaded, and the image server's files (tiny PNGs, APKs) are made here from what the seed lists.
 */
package stubs.backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Store {

	static final class User {
		String userId, account, userName, gender, mobile, areaCode, photo, token;
	}

	static final class Event {
		String eventId, userId, areaCode, hpTimeStr, hpAddr, content;
		List<String> images = new ArrayList<String>();
	}

	static final class Version {
		String versionType, versionName, appName, description, file, qrCode;
		int versionCode;
		boolean forced;
	}

	/** A track task (ctaskId) that GpsService uploads points for; an ended one takes no more. */
	static final class TrackTask {
		String ctaskId, name;
		boolean ended;
	}

	/** A file of the image server. */
	static final class Blob {
		final String type;
		final byte[] bytes;

		Blob(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** Base URL of the image server, without a trailing "/"; the app puts it before paths. */
	String imageDomain;
	List<User> users = new ArrayList<User>();
	List<Event> events = new ArrayList<Event>();
	List<Version> versions = new ArrayList<Version>();
	List<TrackTask> trackTasks = new ArrayList<TrackTask>();
	/** Uploaded track points by user id, oldest first: longitude, dimension, locateTime, ctaskId. */
	final transient Map<String, List<Map<String, String>>> tracks = new HashMap<String, List<Map<String, String>>>();
	/** Image server files by path ("/upload/photo/u1001.png"). */
	final transient Map<String, Blob> files = new HashMap<String, Blob>();

	static Store load() {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) {
			throw new IllegalStateException("stubs/backend/seed.json is not on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Store store = new Gson().fromJson(reader, Store.class);
			store.makeFiles();
			return store;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void makeFiles() {
		for (User u : users) {
			putImage(u.photo);
		}
		for (Event e : events) {
			for (String image : e.images) {
				putImage(image);
			}
		}
		for (Version v : versions) {
			putImage(v.qrCode);
			files.put(pathOf(v.file), new Blob("application/vnd.android.package-archive", apk(v)));
		}
	}

	private void putImage(String urlOrPath) {
		String path = pathOf(urlOrPath);
		if (!path.isEmpty() && !files.containsKey(path)) {
			files.put(path, new Blob("image/png", png(16, 16, path.hashCode() & 0xFFFFFF)));
		}
	}

	User userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : users) {
			if (token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	User user(String userId) {
		for (User u : users) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	TrackTask trackTask(String ctaskId) {
		for (TrackTask t : trackTasks) {
			if (t.ctaskId.equals(ctaskId)) {
				return t;
			}
		}
		return null;
	}

	String imageUrl(String path) {
		return imageDomain + pathOf(path);
	}

	/** "http://host:port/a/b" → "/a/b"; a path is kept as it is; null → "". */
	static String pathOf(String urlOrPath) {
		if (urlOrPath == null) {
			return "";
		}
		int scheme = urlOrPath.indexOf("://");
		if (scheme < 0) {
			return urlOrPath;
		}
		int slash = urlOrPath.indexOf('/', scheme + 3);
		return slash < 0 ? "/" : urlOrPath.substring(slash);
	}

	/** A valid w×h truecolour PNG of one colour. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				pixels.write(0); // filter: none
				for (int x = 0; x < w; x++) {
					pixels.write(rgb >> 16);
					pixels.write(rgb >> 8);
					pixels.write(rgb);
				}
			}
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
				z.write(pixels.toByteArray());
			}
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(w);
			ihdr.writeInt(h);
			ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter set, no interlace
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(out);
			data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(data, "IHDR", header.toByteArray());
			chunk(data, "IDAT", idat.toByteArray());
			chunk(data, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		out.writeInt(body.length);
		out.write(name);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}

	/** An APK-shaped zip naming the version; the same version always gives the same bytes. */
	static byte[] apk(Version v) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				String[][] entries = {
						{"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\nCreated-By: stub backend\r\n\r\n"},
						{"assets/version.properties", "versionType=" + v.versionType + "\nversionCode=" + v.versionCode
								+ "\nversionName=" + v.versionName + "\n"}};
				for (String[] e : entries) {
					ZipEntry entry = new ZipEntry(e[0]);
					entry.setTime(946684800000L);
					zip.putNextEntry(entry);
					zip.write(e[1].getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
