/*
 * Stand-in for the outside "volley manager" HTTP SDK (not served by any registry). Written from
 * its callers; the requests are handed on to Volley.
 */
package com.android.volley.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The POST sent by RequestManager: an urlencoded form, or multipart/form-data when a value is a
 * File. Names may repeat and keep their order.
 */
class PostRequest extends Request<NetworkResponse> {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final List<Map.Entry<String, Object>> mEntries;
	private final boolean mMultipart;
	private final String mBoundary;
	private final byte[] mFormBody;
	private final RequestManager.RequestListener mListener;
	private final String mUrl;
	private final int mActionId;

	PostRequest(String url, RequestMap data, RequestManager.RequestListener listener, int actionId) {
		super(Method.POST, url, null);
		mUrl = url;
		mListener = listener;
		mActionId = actionId;
		// A copy, so later changes to the caller's parameters do not change this request.
		List<Map.Entry<String, Object>> entries = data == null ? null : data.getRequestEntries();
		mEntries = entries == null ? Collections.<Map.Entry<String, Object>>emptyList()
				: new ArrayList<Map.Entry<String, Object>>(entries);
		boolean multipart = false;
		for (Map.Entry<String, Object> entry : mEntries) {
			if (entry.getValue() instanceof File) {
				multipart = true;
			}
		}
		mMultipart = multipart;
		mBoundary = multipart ? "----VolleyManager" + UUID.randomUUID().toString().replace("-", "") : null;
		mFormBody = multipart ? null : formBody();
	}

	boolean isMultipart() {
		return mMultipart;
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private byte[] formBody() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : mEntries) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(text(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(text(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString().getBytes(UTF_8);
	}

	/**
	 * Volley keys a cached POST by its URL alone; the form body is added so that different
	 * parameters do not share a cached response. Multipart requests are never cached.
	 */
	@Override
	public String getCacheKey() {
		return super.getCacheKey() + "\n" + new String(mFormBody == null ? new byte[0] : mFormBody, UTF_8);
	}

	@Override
	public String getBodyContentType() {
		if (mMultipart) {
			return "multipart/form-data; boundary=" + mBoundary;
		}
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * Runs on a network thread; the files are read here. A file that cannot be read ends the
	 * request with onError naming the IOException.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		if (!mMultipart) {
			return mFormBody;
		}
		try {
			return multipartBody();
		} catch (IOException e) {
			throw new AuthFailureError("cannot read the upload", e);
		}
	}

	private static String quoted(String s) {
		return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
	}

	private byte[] multipartBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> entry : mEntries) {
			Object value = entry.getValue();
			StringBuilder head = new StringBuilder();
			head.append("--").append(mBoundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(quoted(text(entry.getKey()))).append('"');
			if (value instanceof File) {
				File file = (File) value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(quoted(file.getName())).append("\"\r\n");
				head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
				out.write(head.toString().getBytes(UTF_8));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				out.write(head.toString().getBytes(UTF_8));
				out.write(text(value).getBytes(UTF_8));
			}
			out.write("\r\n".getBytes(UTF_8));
		}
		out.write(("--" + mBoundary + "--\r\n").getBytes(UTF_8));
		return out.toByteArray();
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(NetworkResponse response) {
		if (mListener != null) {
			Map<String, String> headers = response.headers;
			if (headers == null) {
				headers = Collections.emptyMap();
			}
			mListener.onSuccess(new String(response.data, UTF_8), headers, mUrl, mActionId);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mListener != null) {
			mListener.onError(errorMessage(error), mUrl, mActionId);
		}
	}

	/**
	 * "Server Response Error (NNN)" for a status outside 2xx, otherwise the underlying exception
	 * ("java.net.UnknownHostException: host", "java.net.ConnectException: ...").
	 */
	static String errorMessage(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (response != null && (response.statusCode < 200 || response.statusCode > 299)) {
			return "Server Response Error (" + response.statusCode + ")";
		}
		if (error.getCause() != null) {
			return error.getCause().toString();
		}
		if (error instanceof TimeoutError) {
			// Volley replaces the SocketTimeoutException (of connect and of read) by a
			// TimeoutError without cause.
			return SocketTimeoutException.class.getName();
		}
		return error.toString();
	}
}
