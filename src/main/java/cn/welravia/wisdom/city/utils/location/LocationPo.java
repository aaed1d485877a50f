package cn.welravia.wisdom.city.utils.location;

/**
 * 一次定位结果：定位方式（GpsMode/BaiduMode）、定位类型、WGS-84经纬度、地址
 */
public class LocationPo {

	private String locMode;
	private int locType;
	private double latitude;
	private double longitude;
	private String address;

	public String getLocMode() {
		return locMode;
	}

	public void setLocMode(String locMode) {
		this.locMode = locMode;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
