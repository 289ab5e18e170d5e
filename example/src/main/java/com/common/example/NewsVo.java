/*
 * Form bean for adding news: the title must be present and between 1 and 100 characters long
 * before NewsAct inserts it.
 */
package com.common.example;

import com.common.web.springmvc.view.BaseVo;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * 新闻表单
 */
public class NewsVo extends BaseVo {
	private static final long serialVersionUID = 1L;

	@NotNull
	@Size(min = 1, max = 100)
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
