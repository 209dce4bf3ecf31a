package com.welrolio.kaka.bean;

/**
 * A file picked for upload: its short name and its path.
 */
public class UploadFile extends BaseBean {
	private static final long serialVersionUID = 160L;
	private String name;
	private String path;

	public UploadFile() {
	}

	public UploadFile(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
