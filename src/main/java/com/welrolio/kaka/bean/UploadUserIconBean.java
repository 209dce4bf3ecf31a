package com.welrolio.kaka.bean;

/**
 * Reply of the user icon upload: data holds the stored image reference.
 */
public class UploadUserIconBean extends BaseBean {
	private static final long serialVersionUID = 102L;
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
