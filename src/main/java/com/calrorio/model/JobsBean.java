/*
 * Wraps the list of JobBean entries; the list is stored and returned as the same reference.
 */
package com.calrorio.model;

import java.util.List;

/**
 * desc:职业数据
 */

public class JobsBean {

	private List<JobBean> list;

	public List<JobBean> getList() {
		return list;
	}

	public void setList(List<JobBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "JobsBean{" +
				"list=" + list +
				'}';
	}
}
