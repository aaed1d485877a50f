/*
 * Describes one installable app with its download address, size text in KB, menu name and remark,
 * all kept as plain strings.
 */
package cn.welravia.wisdom.city.po;

/**
 * 待下载安装的应用：下载地址、大小(KB)、名称和描述
 */
public class LifeAppEntity {

	private String appdown;
	/**
	 * The size stays as received text, and no parsing or unit conversion happens in this class.
	 */
	private String quantity;
	private String menu_name;
	private String remark;

	public String getAppdown() {
		return appdown;
	}

	public void setAppdown(String appdown) {
		this.appdown = appdown;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public String getRemark() {
		return remark;
	}
}
