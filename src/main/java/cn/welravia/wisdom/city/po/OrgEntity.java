/*
 * One organization in a logged-in user's org list, holding an id, a code and a name that are
 * read-only after parsing.
 */
package cn.welravia.wisdom.city.po;

/**
 * 组织信息，登录返回的userInfo.orgEntityList中的一项
 */
public class OrgEntity {

	private String orgId;
	private String orgCode;
	private String orgName;

	public String getOrgId() {
		return orgId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getOrgName() {
		return orgName;
	}
}
