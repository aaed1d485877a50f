/*
 * Login request parameters: user name, password, password MD5, version code and channel id. All
 * are strings with paired getters and setters.
 */
package cn.welravia.wisdom.city.po;

/**
 * 登录请求参数
 */
public class LoginPo {

	private String userName;
	private String passWord;
	/**
	 * Kept beside passWord, and this class never derives one from the other, so callers must set
	 * both consistently.
	 */
	private String passWordMD5;
	private String versionCode;
	private String channelId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPassWordMD5() {
		return passWordMD5;
	}

	public void setPassWordMD5(String passWordMD5) {
		this.passWordMD5 = passWordMD5;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
