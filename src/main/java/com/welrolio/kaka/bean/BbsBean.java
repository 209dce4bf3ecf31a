/*
 * Pairs an int code with a list of post entries; each entry reuses every field of
 * ForumBean.ForumDataListBean unchanged, so a change there changes these items too.
 */
package com.welrolio.kaka.bean;

import java.util.List;

/**
 * The recommended posts of the city.
 */
public class BbsBean extends BaseBean {
	private static final long serialVersionUID = 154L;
	private int code;
	private List<BbsDataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<BbsDataBean> getData() {
		return data;
	}

	public void setData(List<BbsDataBean> data) {
		this.data = data;
	}

	public static class BbsDataBean extends ForumBean.ForumDataListBean {
		private static final long serialVersionUID = 155L;
	}
}
