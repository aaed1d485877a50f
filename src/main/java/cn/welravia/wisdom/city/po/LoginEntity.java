/*
 * Login response that Gson maps by field name, so each field must match its JSON key. A status and
 * description wrap a Data block. That block holds a result code, an optional password-strength
 * flag and the user's info. The user's info includes the list of organizations. There are only
 * getters, so instances are read-only once parsed.
 */
package cn.welravia.wisdom.city.po;

import java.util.List;

/**
 * 登录接口返回，由Gson解析
 */
public class LoginEntity {

	private int status;
	private String desc;
	private Data data;

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private int resultCode;
		// 为true时需要检查密码强度，可能没有返回
		private Boolean rmmtype;
		private UserInfo userInfo;

		public int getResultCode() {
			return resultCode;
		}

		public Boolean getRmmtype() {
			return rmmtype;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}
	}

	public static class UserInfo {

		/**
		 * Boxed, so a missing id reads as null rather than 0.
		 */
		private Long userId;
		private String partyName;
		private String verifyMobile;
		private String duty;
		private String isLeader;
		private String idcard;
		private String tokenKey;
		private String imsi;
		private List<OrgEntity> orgEntityList;

		public Long getUserId() {
			return userId;
		}

		public String getPartyName() {
			return partyName;
		}

		public String getVerifyMobile() {
			return verifyMobile;
		}

		public String getDuty() {
			return duty;
		}

		public String getIsLeader() {
			return isLeader;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getTokenKey() {
			return tokenKey;
		}

		public String getImsi() {
			return imsi;
		}

		public List<OrgEntity> getOrgEntityList() {
			return orgEntityList;
		}
	}
}
