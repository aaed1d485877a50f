/*
 * Plain holder for one image file's id, file name and file URL, filled through its setters.
 */
package cn.welravia.wisdom.city.po;

/**
 * 图片文件信息：文件名、地址和id
 */
public class ImageFilePo {

	private String id;
	private String fileName;
	private String fileUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
