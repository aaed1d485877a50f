/*
 * Holds one located person; only the coordinates and list_repeat can be set through methods, while
 * the name, phone, time and userId fields have getters only.
 */
package cn.welravia.wisdom.city.module.positionMap.po;

import java.util.List;

/**
 * 人员及其定位点（人员列表与轨迹接口的一项）
 * x为经度，y为纬度；list_repeat为同一坐标上合并的人员
 */
public class PersonInfoBo {

	private double x;
	private double y;
	private String locateTime;
	private String realName;
	private String mobilePhone;
	private String userId;
	/**
	 * Entries are the same type and could carry their own list_repeat; the getter returns the
	 * stored list itself, which is null until set.
	 */
	private List<PersonInfoBo> list_repeat;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getLocateTime() {
		return locateTime;
	}

	public String getRealName() {
		return realName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getUserId() {
		return userId;
	}

	public List<PersonInfoBo> getList_repeat() {
		return list_repeat;
	}

	public void setList_repeat(List<PersonInfoBo> list_repeat) {
		this.list_repeat = list_repeat;
	}
}
