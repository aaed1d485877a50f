/*
 * Scores password strength by how many character classes it contains.
 */
package cn.welravia.wisdom.city.utils;

/**
 * 密码强度检查
 */
public class SimplePWDUtil {

	private static final int MIN_LENGTH = 6;

	/**
	 * 密码强度：少于6位为0，否则为所含字符种类（数字、小写字母、大写字母、其他字符）的数量减一。
	 * 小于等于0表示强度过低，例如 "123456" 为0，"abc123" 为1，"Abc123!" 为3。
	 */
	public static int checkPassword(String password) {
		if (password == null || password.length() < MIN_LENGTH) {
			return 0;
		}
		boolean hasDigit = false;
		boolean hasLower = false;
		boolean hasUpper = false;
		boolean hasOther = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c >= '0' && c <= '9') {
				hasDigit = true;
			} else if (c >= 'a' && c <= 'z') {
				hasLower = true;
			} else if (c >= 'A' && c <= 'Z') {
				hasUpper = true;
			} else {
				// Anything outside ASCII digits and letters, including spaces and non-ASCII
				// letters, counts as other.
				hasOther = true;
			}
		}
		int kinds = (hasDigit ? 1 : 0) + (hasLower ? 1 : 0) + (hasUpper ? 1 : 0) + (hasOther ? 1 : 0);
		// Results range from 0 to 3. A password of six or more characters from a single class
		// scores 0, the same as a too-short one.
		return kinds - 1;
	}
}
