package com.common.example;

import com.common.web.springmvc.view.JSRValidator;

import javax.validation.groups.Default;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 添加新闻: errors are shown on the news page, else the news is added and the page is shown again.
 */
@Controller
public class NewsAct {
	@Autowired
	private NewsDaoImpl newsDaoImpl;

	@RequestMapping(value = "/addNews.do", method = RequestMethod.POST)
	public String add(NewsVo newsVo, BindingResult bindingResult, ModelMap modelMap) {
		if (!JSRValidator.validator(newsVo, bindingResult, Default.class)) {
			newsVo.toModel(modelMap);
			return "news";
		}
		newsDaoImpl.insert(newsVo.getTitle());
		return newsVo.redirect("news.htm");
	}
}
