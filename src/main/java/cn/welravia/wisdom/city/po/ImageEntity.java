/*
 * Serializable holder for the local file path of an image the user picked.
 */
package cn.welravia.wisdom.city.po;

import java.io.Serializable;

/**
 * 本地选择的图片
 */
public class ImageEntity implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
