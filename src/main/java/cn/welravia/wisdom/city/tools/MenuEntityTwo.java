/*
 * Count menu item that adds a count string, background and text colors as ints, and an optional
 * unit label to the base entry.
 */
package cn.welravia.wisdom.city.tools;

/**
 * 数量菜单项：数量文字、背景(drawable id)、文字颜色和单位
 */
public class MenuEntityTwo extends MenuEntity {

	private String count;
	/**
	 * An int resource value, which the class doc describes as a drawable id, whatever the field
	 * name suggests.
	 */
	private int backgroundColor;
	private int textColor;
	/**
	 * Only a flag: unit is stored regardless, and whoever renders the item decides what to show.
	 */
	private boolean showUnit;
	private String unit;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public boolean isShowUnit() {
		return showUnit;
	}

	public void setShowUnit(boolean showUnit) {
		this.showUnit = showUnit;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
