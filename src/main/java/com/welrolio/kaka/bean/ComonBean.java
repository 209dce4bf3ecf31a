package com.welrolio.kaka.bean;

/**
 * Reply of the calls that answer with a code and a message or a value in data.
 */
public class ComonBean extends BaseBean {
	private static final long serialVersionUID = 101L;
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
