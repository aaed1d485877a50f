package cn.welravia.wisdom.city.utils.location;

/**
 * 轨迹点：经度、纬度（dimension）、定位时间，上传时带上用户和任务
 */
public class DegreePo {

	private String longitude;
	private String dimension;
	private String locateTime;
	private String appUserId;
	private String ctaskId;

	public DegreePo() {
	}

	public DegreePo(String longitude, String dimension, String locateTime) {
		this.longitude = longitude;
		this.dimension = dimension;
		this.locateTime = locateTime;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getLocateTime() {
		return locateTime;
	}

	public void setLocateTime(String locateTime) {
		this.locateTime = locateTime;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setCtaskId(String ctaskId) {
		this.ctaskId = ctaskId;
	}
}
