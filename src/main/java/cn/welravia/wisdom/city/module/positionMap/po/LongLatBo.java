/*
 * Holds one point with coordinates, name and time, plus listGuiji, a nested list of the same type,
 * so a point can carry its own track.
 */
package cn.welravia.wisdom.city.module.positionMap.po;

import java.util.List;

/**
 * 地图上的一个点及其轨迹（BaseMapDemo的模拟数据）
 */
public class LongLatBo {

	private double lng;
	private double lat;
	private String name;
	private String time;
	/**
	 * Null until set; the getter returns the stored list itself, not a copy.
	 */
	private List<LongLatBo> listGuiji;

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<LongLatBo> getListGuiji() {
		return listGuiji;
	}

	public void setListGuiji(List<LongLatBo> listGuiji) {
		this.listGuiji = listGuiji;
	}
}
