/*
 * Base menu item shared by the icon, count and list variants. menuType decides how MenuTools opens
 * it. For wap it uses a URL, for native_app a class name in main, and for external_app main
 * together with packageName.
 */
package cn.welravia.wisdom.city.tools;

/**
 * 菜单项：名称、类型(wap/native_app/external_app)、地址、启动类、包名和图标
 */
public class MenuEntity {

	private String menuName;
	private String menuType;
	private String url;
	/**
	 * A fully qualified activity class name, which MenuTools either loads by reflection or pairs
	 * with packageName.
	 */
	private String main;
	private String packageName;
	private String menuIcon;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}
}
