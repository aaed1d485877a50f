/*
 * String checks that treat null, empty and the literal null alike, plus a numeric comparator for
 * sort keys.
 */
package cn.welravia.wisdom.base.tools;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、""或"null"
	 */
	public static boolean isEmptyOrNull(String str) {
		return isEmpty(str) || "null".equals(str);
	}

	/**
	 * 按数值比较菜单排序字符串，不是数字的排在数字之后
	 */
	public static int compareTo(String lhs, String rhs) {
		Double l = toNumber(lhs);
		Double r = toNumber(rhs);
		if (l == null || r == null) {
			// compareTo of 2 and abc gives -1, abc and 2 gives 1, and two non-numbers give 0;
			// numbers compare by value, so 10 sorts after 9.
			return l != null ? -1 : (r != null ? 1 : 0);
		}
		return l.compareTo(r);
	}

	private static Double toNumber(String str) {
		try {
			return isEmptyOrNull(str) ? null : Double.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
