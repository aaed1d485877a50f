/*
 * Serializable record of an image that is waiting for upload or already uploaded. Its public
 * fields are written directly by callers and read through getters.
 */
package cn.welravia.wisdom.city.po;

import java.io.Serializable;

/**
 * 待上传或已上传的图片。filePath为本地文件，上传后uploadedUrl不为空
 */
public class UploadImage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There are no setters, so every field is assigned directly on the instance.
	 */
	public String id;
	public String fileId;
	public String filePath;
	public String fileName;
	public String domain;
	public String uploadedUrl;

	public String getId() {
		return id;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUploadedUrl() {
		return uploadedUrl;
	}
}
