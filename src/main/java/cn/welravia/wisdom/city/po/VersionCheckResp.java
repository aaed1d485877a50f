/*
 * Version-check response parsed by Gson. Data nests AppInfo, which holds the app's description,
 * name, publish URL and file size. Every level implements Serializable because the whole object
 * travels as an Intent extra. A nested class that was not serializable would make writing that
 * extra fail.
 */
package cn.welravia.wisdom.city.po;

import java.io.Serializable;

/**
 * 版本检测接口返回，由Gson解析后通过Intent传给升级页面
 */
public class VersionCheckResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private AppInfo appInfo;

		public AppInfo getAppInfo() {
			return appInfo;
		}
	}

	public static class AppInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String description;
		private String appName;
		private String publishUrl;
		private String fileSize;

		public String getDescription() {
			return description;
		}

		public String getAppName() {
			return appName;
		}

		public String getPublishUrl() {
			return publishUrl;
		}

		public String getFileSize() {
			return fileSize;
		}
	}
}
