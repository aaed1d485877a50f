package cn.welravia.wisdom.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private volatile String lastQuery;
	private volatile String lastBody;
	private volatile int lastLength;
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = readAll(ex.getRequestBody());
				lastQuery = ex.getRequestURI().getRawQuery();
				lastBody = new String(body, "UTF-8");
				lastLength = body.length;
				reply(ex, 200, ex.getRequestMethod() + " ok");
			}
		});
		server.createContext("/missing", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				readAll(ex.getRequestBody());
				reply(ex, 404, "no");
			}
		});
		server.createContext("/slow", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					release.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException ignored) {
				}
				reply(ex, 200, "late");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		release.countDown();
		server.stop(0);
	}

	@Test
	public void uploadsFilesInAllThreeFormsAndReportsProgress() throws Exception {
		HttpRequest request = new HttpRequest(base + "/echo");
		request.addParam("userName", "张三");
		request.addParam("content", "only-in-url");
		request.addFile("photo", file("a.jpg", "AAAA"));
		request.addFile("file", Arrays.asList(file("b.jpg", "BB"), file("c.jpg", "CC")));
		request.addFile("files", Arrays.asList(file("d.jpg", "DD"), file("e.jpg", "EE")));
		request.addFile("data", new Object[] { "raw".getBytes("UTF-8"), "raw.txt" });
		final long[] written = { 0 };
		request.setProgressListener(new ProgressListener() {
			@Override
			public void transferred(long num) {
				written[0] = num;
			}
		});

		assertEquals("POST ok", request.exePostFiles());
		assertEquals(lastLength, written[0]);
		assertEquals(4, request.getTotalSize());
		assertTrue(lastBody.contains("name=\"userName\"") && lastBody.contains("张三"));
		assertTrue(!lastBody.contains("only-in-url") && lastQuery.contains("content=only-in-url"));
		assertTrue(lastBody.contains("name=\"photo\"; filename=\"a.jpg\""));
		assertTrue(lastBody.contains("name=\"file0\"; filename=\"b.jpg\"")
				&& lastBody.contains("name=\"file1\"; filename=\"c.jpg\""));
		assertTrue(lastBody.contains("name=\"files\"; filename=\"d.jpg\"")
				&& lastBody.contains("name=\"files\"; filename=\"e.jpg\""));
		assertTrue(lastBody.contains("name=\"data\"; filename=\"raw.txt\"") && lastBody.contains("raw"));
	}

	@Test
	public void getSendsQueryAndPostSendsForm() throws Exception {
		HttpRequest get = new HttpRequest(base + "/echo", HttpRequest.HTTP_GET);
		get.addParam("a", "1");
		get.addParam("a", "2");
		get.addParam("b", null);
		get.addParamArray("ids", "7");
		get.addParamArray("ids", "8");
		assertEquals("GET ok", get.execute());
		assertEquals("a=2&b=&ids=7&ids=8", lastQuery);
		assertEquals(200, get.statusCode);

		HttpRequest post = new HttpRequest(base + "/echo");
		post.addParam("name", "李四");
		assertEquals("POST ok", post.execute());
		assertEquals("name=%E6%9D%8E%E5%9B%9B", lastBody);
	}

	@Test
	public void valuesAreEncodedAndJoinTheUrlsOwnQuery() throws Exception {
		HttpRequest get = new HttpRequest(base + "/echo?page=1", HttpRequest.HTTP_GET);
		get.addParam("q", "a b&c");
		assertEquals("GET ok", get.execute());
		assertEquals("page=1&q=a+b%26c", lastQuery);

		HttpRequest upload = new HttpRequest(base + "/echo?page=1");
		upload.addParam("title", "a b");
		upload.addFile("photo", file("a.jpg", "AAAA"));
		assertEquals("POST ok", upload.exePostFiles());
		assertEquals("page=1&title=a+b", lastQuery);
		upload.setProgressListener(new ProgressListener() {
			@Override
			public void transferred(long num) {
			}
		});
		assertEquals("POST ok", upload.exePostFiles());
		assertEquals("page=1&title=a+b", lastQuery);
	}

	@Test
	public void uploadAnsweredWithAnErrorGivesNull() throws Exception {
		HttpRequest request = new HttpRequest(base + "/missing");
		request.addFile("photo", file("a.jpg", "AAAA"));
		assertNull(request.exePostFiles());
	}

	@Test
	public void cancleAbortsTheRunningRequest() throws Exception {
		final HttpRequest request = new HttpRequest(base + "/slow", HttpRequest.HTTP_GET);
		final Exception[] failure = { null };
		Thread caller = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					request.execute();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		caller.start();
		Thread.sleep(500);
		request.cancle();
		caller.join(5000);
		if (caller.isAlive() || failure[0] == null) {
			fail("the request was not aborted");
		}
	}

	private File file(String name, String content) throws Exception {
		File f = tmp.newFile(name);
		OutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String text) throws java.io.IOException {
		byte[] bytes = text.getBytes("UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
