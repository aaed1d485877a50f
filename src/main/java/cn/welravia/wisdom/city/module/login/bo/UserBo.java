/*
 * Plain holder of strings: every field has a getter and setter with no checks, so any field may be
 * null until set, and isNewEvent is kept as a String rather than a boolean.
 */
package cn.welravia.wisdom.city.module.login.bo;

/**
 * One row of NewUserTable.
 */
public class UserBo {

	private String userName;
	/**
	 * orgCode, orgName and orgId describe one org but are set separately; nothing here keeps them
	 * consistent.
	 */
	private String orgCode;
	private String orgName;
	private String orgId;
	private String positionId;
	private String positionName;
	/**
	 * The rs fields form a second code, id and name triple, held apart from the org fields.
	 */
	private String rsOrgCode;
	private String rsOrgId;
	private String rsOrgName;
	/**
	 * Stored as text, so callers compare strings rather than read a boolean.
	 */
	private String isNewEvent;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getRsOrgCode() {
		return rsOrgCode;
	}

	public void setRsOrgCode(String rsOrgCode) {
		this.rsOrgCode = rsOrgCode;
	}

	public String getRsOrgId() {
		return rsOrgId;
	}

	public void setRsOrgId(String rsOrgId) {
		this.rsOrgId = rsOrgId;
	}

	public String getRsOrgName() {
		return rsOrgName;
	}

	public void setRsOrgName(String rsOrgName) {
		this.rsOrgName = rsOrgName;
	}

	public String getIsNewEvent() {
		return isNewEvent;
	}

	public void setIsNewEvent(String isNewEvent) {
		this.isNewEvent = isNewEvent;
	}
}
