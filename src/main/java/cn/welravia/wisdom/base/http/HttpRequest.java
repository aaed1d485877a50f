package cn.welravia.wisdom.base.http;

import cn.welravia.wisdom.base.tools.Log;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * One DefaultHttpClient per instance. params and fileParams build up across calls, and the last
 * request is kept so cancle() can abort it.
 */
public class HttpRequest {

	private final static String CHARSET = "UTF-8";
	private HttpRequestBase request;
	public static final String HTTP_GET = "get";
	public static final String HTTP_POST = "post";
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private Map<String, Object> fileParams = new HashMap<String, Object>();
	private String url;
	private String method;
	private String charset;
	/**
	 * Both defaults are 100 * 1000 ms = 100 seconds.
	 */
	private static int CONNECTION_TIMEOUT = 100 * 1000;
	private static int WAIT_RESPONSE_TIMEOUT = 100 * 1000;
	private DefaultHttpClient httpClient;
	
    private ProgressListener listener;
    /**
     * Only exePostFilesListener adds to this, and only for single File values. It is never reset,
     * so repeated uploads on one instance add up.
     */
    public long totalSize;

	public long getTotalSize() {
		return totalSize;
	}
	
    /**
     * Set only by execute(); the upload and exePost methods use a local status code and leave this
     * field as it was.
     */
    public int statusCode;
    

	/**
	 * Defaults: POST, UTF-8, 100 s connect and read timeouts.
	 */
	public HttpRequest(String url) {
		this(url, HTTP_POST);

	}

	public HttpRequest(String url, String method) {
		this(url, method, CHARSET);
	}

	public HttpRequest(String url, String method, String charset) {
		this(url, method, charset, CONNECTION_TIMEOUT, WAIT_RESPONSE_TIMEOUT);
	}

	public HttpRequest(String url, String method, String charset,
			int connetTimeOut, int soTimeOut) {
		this.url = url;
		this.method = method;
		this.charset = charset;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connetTimeOut);
		HttpConnectionParams
				.setSoTimeout(httpParameters, soTimeOut);
		// Disables Nagle so small requests go out without delay.
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		httpClient = new DefaultHttpClient(httpParameters);
	}

	// get&post
	public void addParam(String key, String value) {
		// Keeps names unique: an existing pair with this key is removed first. Breaking right
		// after the remove keeps the for-each iterator from being used after the change. A null
		// value is stored as "".
		for (NameValuePair nv : params) {
			if (nv.getName().equals(key)) {
				params.remove(nv);
				break;
			}
		}
		BasicNameValuePair nv = new BasicNameValuePair(key, value != null
				&& !"".equals(value) ? value : "");
		params.add(nv);
	}

	public void addParam(Map<String, String> params) {
		if (params == null)
			return;
		Set<String> keys = params.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String val = params.get(key);
			addParam(key, val);
		}
	}

	/**
	 * Unlike addParam, earlier pairs with the same key are kept, so one name can be sent several
	 * times, e.g. ids=1 and ids=2.
	 */
	public void addParamArray(String key, String value) {
		BasicNameValuePair nv = new BasicNameValuePair(key, value != null
				&& !"".equals(value) ? value : "");
		params.add(nv);
	}

	// postfile
	public void addFile(String key, Object value) {
		fileParams.put(key, value);
	}

	public void addFile(Map<String, Object> params) {
		if (params == null)
			return;
		Set<String> keys = params.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object val = params.get(key);
			addFile(key, val);
		}
	}

	public String execute() throws Exception {
		return execute(this.url, params);
	}

	private String execute(String url, List<NameValuePair> params)
			throws Exception {
		return execute(method, url, params);
	}

	private String execute(String method, String url,
			List<NameValuePair> params) throws Exception {
		String result = "";
		// A null or empty url returns "" without sending anything.
		if (url == null || "".equals(url))
			return result;
		String queryUrl = url;
		if (!queryUrl.contains("?")) {
			queryUrl = queryUrl + "?";
		} else if (!queryUrl.endsWith("?") && !queryUrl.endsWith("&")) {
			queryUrl = queryUrl + "&";
		}
		for (NameValuePair nvp : params) {
			queryUrl = queryUrl + nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), CHARSET) + "&";
		}
		queryUrl = queryUrl.substring(0, queryUrl.length() - 1);
		System.out.println(queryUrl);

		// GET sends the built query string. POST goes to the bare url with the params as a UTF-8
		// form body, whatever charset is.
		if (HTTP_GET.equals(method)) {
			this.request = new HttpGet(queryUrl);

		} else if (HTTP_POST.equals(method)) {
			this.request = new HttpPost(this.url);
			((HttpPost) request).setEntity(new UrlEncodedFormEntity(
					this.params, CHARSET));
		}
		HttpResponse httpResp = httpClient.execute(this.request);
		statusCode = httpResp.getStatusLine().getStatusCode();

		// The body is read whatever the status; callers can check statusCode.
		result = EntityUtils.toString(httpResp.getEntity(), charset);
		System.out.println("result:" + result);
		return result;
	}

	public void setProgressListener(ProgressListener progressListener) {
		listener = progressListener;
	}

	public String exePostFiles() throws Exception {
		return exePostFiles(url);
	}

	public String exePostFiles(String url) throws Exception {
		return exePostFiles(url, params);
	}

	public String exePostFiles(String url, List<NameValuePair> params)
			throws Exception {
		return exePostFiles(url, params, fileParams);
	}

	public String exePostFiles(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles) throws Exception {
		return exePostFiles(url, params, mapFiles, listener);
	}
	
	
	
	/**
	 * @param url   
	 * @param params 请求参数
	 * @param mapFiles 上传的文件
	 * @param listener 进度监听
	 * @return
	 * @throws Exception
	 */
	public String exePostFiles(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles, ProgressListener listener)
			throws Exception {
		// A non-null listener selects the CustomMultiPartEntity path that reports progress;
		// otherwise a plain MultipartEntity is used.
		return (listener != null) ? exePostFilesListener(url, params,
				mapFiles, listener) : exePostFilesExecute(url, params, mapFiles);
	}

	public String exePostFilesExecute(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles) throws Exception {
		String printUrl = url;
		if (!url.contains("?")) {
			printUrl = url + "?";
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			printUrl = url + "&";
		}

		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		if (params != null) {
			for (NameValuePair nvp : params) {
				StringBody param = new StringBody(nvp.getValue(),
						Charset.forName(charset));
				// A param named "content" is kept out of the multipart body but still appears in
				// the URL query.
				if (!nvp.getName().equals("content")) {
					reqEntity.addPart(nvp.getName(), param);
				}
			}

			for (NameValuePair nvp : params) {
				printUrl += nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), CHARSET) + "&";
			}
		}

		if (mapFiles != null) {
			for (String key : mapFiles.keySet()) {
				if (mapFiles.get(key) instanceof File) {
					File file = (File) mapFiles.get(key);
					FileBody bin = new FileBody(file);
					reqEntity.addPart(key, bin);

				} else if (mapFiles.get(key) instanceof List) {
					@SuppressWarnings("unchecked")
					List<File> fileList = (List<File>) mapFiles.get(key);
					// Under the key "file" a list is sent as parts file0, file1 and so on. Any
					// other key repeats the same part name for every file.
					if ("file".equals(key)) {

						int index = 0;
						for (File file : fileList) {
							FileBody bin = new FileBody(file);
							reqEntity
									.addPart(key + index, bin);
							index++;
						}
					} else {
						for (File file : fileList) {
							System.out.println("httpRequest files");
							FileBody bin = new FileBody(file);
							reqEntity.addPart(key, bin);
						}

					}
				} else if (mapFiles.get(key) instanceof Object[]) {
					// Element 0 must be the byte[] data and element 1 the file name.
					Object[] fileData = (Object[]) mapFiles.get(key);
					reqEntity.addPart(key, new ByteArrayBody(
							(byte[]) fileData[0], fileData[1].toString()));
				}
			}
		}

		String responseBody = null;
		// All params go into the POST URL's query as well as the body, except "content", which is
		// only in the query.
		printUrl = printUrl.substring(0, printUrl.length() - 1);
		this.request = new HttpPost(printUrl);
		System.out.println(printUrl);

		((HttpPost) request).setEntity(reqEntity);
		HttpResponse httpResp = httpClient.execute(this.request);
		int statusCode = httpResp.getStatusLine().getStatusCode();
		// A non-200 status is logged and null is returned instead of the body.
		if (statusCode == HttpStatus.SC_OK) {
			responseBody = EntityUtils.toString(httpResp.getEntity(), "utf-8");
			System.out.println(responseBody);
		} else {
			Log.i("httprequest status:" + statusCode);
		}

		return responseBody;
	}
	

	public String exePostFilesListener(String url, List<NameValuePair> params,
			Map<String, Object> mapFiles, ProgressListener listener)
			throws Exception {
		String printUrl = url;
		if (!url.contains("?")) {
			printUrl = url + "?";
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			printUrl = url + "&";
		}

		CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, listener);

		if (params != null) {
			for (NameValuePair nvp : params) {
				StringBody param = new StringBody(nvp.getValue(),
						Charset.forName(charset));
				if (!nvp.getName().equals("content")) {
					reqEntity.addPart(nvp.getName(), param);
				}
			}

			for (NameValuePair nvp : params) {
				printUrl += nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), CHARSET) + "&";
			}
		}

		if (mapFiles != null) {
			for (String key : mapFiles.keySet()) {
				if (mapFiles.get(key) instanceof File) {
					File file = (File) mapFiles.get(key);
					FileBody bin = new FileBody(file);
					reqEntity.addPart(key, bin);
					// Only single File values count toward totalSize; list and byte-array parts
					// are not added.
					totalSize += file.length();
				} else if (mapFiles.get(key) instanceof List) {
					@SuppressWarnings("unchecked")
					List<File> fileList = (List<File>) mapFiles.get(key);
					if ("file".equals(key)) {
						int index = 0;
						for (File file : fileList) {
							FileBody bin = new FileBody(file);
							reqEntity
									.addPart(key + index, bin);
							index++;
						}
					} else {
						for (File file : fileList) {
							System.out.println("httpRequest files");
							FileBody bin = new FileBody(file);
							reqEntity.addPart(key, bin);
						}

					}
				} else if (mapFiles.get(key) instanceof Object[]) {
					Object[] fileData = (Object[]) mapFiles.get(key);
					reqEntity.addPart(key, new ByteArrayBody(
							(byte[]) fileData[0], fileData[1].toString()));
				}

			}
		}

		String responseBody = null;
		printUrl = printUrl.substring(0, printUrl.length() - 1);
		this.request = new HttpPost(printUrl);
		System.out.println("最后的请求URL:" + printUrl);
		((HttpPost) request).setEntity(reqEntity);
		HttpResponse httpResp = httpClient.execute(this.request);
		int statusCode = httpResp.getStatusLine().getStatusCode();
		System.out.println("statusCode:" + statusCode);

		if (statusCode == HttpStatus.SC_OK) {
			responseBody = EntityUtils.toString(httpResp.getEntity(), "utf-8");
			System.out.println(responseBody);
		} else {
			Log.i("httprequest status:" + statusCode);
		}
		return responseBody;
	}

	/**
	 * Adds this instance's params (including "content") and its File and byte-array files to the
	 * caller's entity; list values are skipped. Returns null on non-200.
	 */
	public String exePost(MultipartEntity reqEntity) throws Exception {

		String printUrl = url;
		if (!url.contains("?")) {
			printUrl = url + "?";
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			printUrl = url + "&";
		}

		if (params != null) {
			for (NameValuePair nvp : params) {
				StringBody param = new StringBody(nvp.getValue(),
						Charset.forName(charset));
				reqEntity.addPart(nvp.getName(), param);
			}

			for (NameValuePair nvp : params) {
				printUrl += nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), CHARSET) + "&";
			}
		}

		if (fileParams != null) {
			for (String key : fileParams.keySet()) {
				if (fileParams.get(key) instanceof File) {
					File file = (File) fileParams.get(key);
					FileBody bin = new FileBody(file);
					reqEntity.addPart(key, bin);
				} else if (fileParams.get(key) instanceof Object[]) {
					Object[] fileData = (Object[]) fileParams.get(key);
					reqEntity.addPart(key, new ByteArrayBody(
							(byte[]) fileData[0], fileData[1].toString()));
				}
			}
		}

		String sResult = null;
		printUrl = printUrl.substring(0, printUrl.length() - 1);
		this.request = new HttpPost(printUrl);
		System.out.println(printUrl);
		((HttpPost) request).setEntity(reqEntity);
		HttpResponse httpResp = httpClient.execute(this.request);
		int statusCode = httpResp.getStatusLine().getStatusCode();
		System.out.println("结果状态码：" + statusCode);

		if (statusCode == HttpStatus.SC_OK) {
			sResult = EntityUtils.toString(httpResp.getEntity(), "utf-8");
			System.out.println(sResult);
		}

		return sResult;
	}

	/**
	 * Aborts the last request built by this instance. Before any send it does nothing.
	 */
	public void cancle() {
		if (this.request != null) {
			this.request.abort();
		}

	}

}
