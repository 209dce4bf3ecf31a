/*
 * Wraps an int result code with a single ForumBean.ForumDataListBean as data, reusing that nested
 * type instead of declaring its own.
 */
package com.welrolio.kaka.bean;

public class ForumDetailBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int code;
	private ForumBean.ForumDataListBean data;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public ForumBean.ForumDataListBean getData() {
		return data;
	}
	public void setData(ForumBean.ForumDataListBean data) {
		this.data = data;
	}
}
