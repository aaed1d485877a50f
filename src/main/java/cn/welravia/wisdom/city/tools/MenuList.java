/*
 * Node of the server menu tree, holding one Menu and a list of child nodes of the same type. Nodes
 * are read-only after parsing.
 */
package cn.welravia.wisdom.city.tools;

import java.util.List;

/**
 * 服务端菜单树(getMenu)：本节点菜单和子节点
 */
public class MenuList {

	private Menu menu;
	private List<MenuList> childList;

	public Menu getMenu() {
		return menu;
	}

	public List<MenuList> getChildList() {
		return childList;
	}

	/**
	 * Same fields as MenuEntity except that the icon is called icon here and menuIcon there, so
	 * copying between them must map that name by hand.
	 */
	public static class Menu {
		private String menuName;
		private String menuType;
		private String url;
		private String main;
		private String packageName;
		private String icon;
		/**
		 * order is kept as a string, so sorting on it compares text unless callers parse it first.
		 */
		private String order;

		public String getMenuName() {
			return menuName;
		}

		public String getMenuType() {
			return menuType;
		}

		public String getUrl() {
			return url;
		}

		public String getMain() {
			return main;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getIcon() {
			return icon;
		}

		public String getOrder() {
			return order;
		}
	}
}
