/*
 * Validates mobile numbers by pattern and ID card numbers by length, embedded birth date and, for
 * 18 digits, a weighted checksum. Input is trimmed first, and null always gives false.
 */
package cn.welravia.wisdom.city.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 手机号、身份证号校验
 */
public class CheckMessage {

	/**
	 * Eleven digits: a leading 1, then a second digit from 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern IDCARD_15 = Pattern.compile("^\\d{15}$");
	private static final Pattern IDCARD_18 = Pattern.compile("^\\d{17}[0-9Xx]$");

	// ISO 7064 MOD 11-2 的加权因子与校验码
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobile(String mobile) {
		if (mobile == null) {
			return false;
		}
		return MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 校验15位或18位身份证号码（18位的校验末位校验码），出生日期须有效
	 */
	public static boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		idcard = idcard.trim();
		if (IDCARD_15.matcher(idcard).matches()) {
			// 15位号码的出生日期为yyMMdd，年份属于19xx
			return isValidBirthday("19" + idcard.substring(6, 12));
		}
		if (IDCARD_18.matcher(idcard).matches()) {
			if (!isValidBirthday(idcard.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
			}
			// The digit-weight sum modulo 11 indexes the check table, so a sum of 22 gives index 0
			// and requires '1'. A lowercase x is accepted as X.
			return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
		}
		return false;
	}

	/**
	 * yyyyMMdd格式的日期是否存在且不晚于今天
	 */
	private static boolean isValidBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19990230 instead of rolling them into March.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
