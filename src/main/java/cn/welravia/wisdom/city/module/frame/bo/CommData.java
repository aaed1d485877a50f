/*
 * Holds one process-wide instance, created lazily by getInstance, whose orgs list is read and
 * replaced through its getter and setter.
 */
package cn.welravia.wisdom.city.module.frame.bo;

import cn.welravia.wisdom.city.po.OrgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data shared in memory for the running app: the orgs of the logged-in user, set at login.
 */
public class CommData {

	private static CommData instance;

	private List<OrgEntity> orgs = new ArrayList<OrgEntity>();

	public static CommData getInstance() {
		if (instance == null) {
			instance = new CommData();
		}
		return instance;
	}

	/**
	 * Never null: an empty list until orgs are set.
	 */
	public List<OrgEntity> getOrgs() {
		return orgs;
	}

	/**
	 * Null is stored as an empty list.
	 */
	public void setOrgs(List<OrgEntity> orgs) {
		// A non-null list is kept as the same object, so later changes by the caller show through
		// getOrgs.
		this.orgs = orgs == null ? new ArrayList<OrgEntity>() : orgs;
	}
}
