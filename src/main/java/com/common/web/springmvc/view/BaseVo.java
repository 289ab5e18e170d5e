package com.common.web.springmvc.view;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.springframework.ui.ModelMap;
import org.springframework.util.CollectionUtils;

/**
 * 返回值
 * 
 */
public class BaseVo extends FreeMarkerConstantParameterConfiguration implements Serializable {

	private static final long serialVersionUID = -2178976292615712359L;

	/**
	 * Copies the template constants into the model at construction, the same as toModel does.
	 */
	public BaseVo(ModelMap modelMap) {
		super.configuration(modelMap);
	}

	/**
	 * Response Result Object
	 */
	public BaseVo() {
	}

	/**
	 * 返回一个model对象
	 * 
	 * @param modelMap
	 *            后台model 对象
	 * @param value
	 *            返回结果集对象
	 * @return BaseVo
	 */
	public BaseVo toModel(ModelMap modelMap, Object value) {
		if (value != null)
			setValue(value);
		if (modelMap != null)
			modelMap.addAttribute("baseVo", this);
		// The cast holds because configuration returns this.
		return modelMap == null ? this : (BaseVo) super.configuration(modelMap);
	}

	/**
	 * 返回一个空value 模型
	 * 
	 * @param modelMap
	 * @return BaseVo
	 */
	public BaseVo toModel(ModelMap modelMap) {
		return toModel(modelMap, null);
	}

	/**
	 * render to Json
	 * 
	 * @param modelMap
	 * @return
	 */
	public String renderJson(ModelMap modelMap) {
		if (hasError()) {
			modelMap.addAttribute("errors", getAllErrors());
			modelMap.addAttribute("success", false);
		} else {
			if (value != null)
				modelMap.addAttribute("result", getValue());
			modelMap.addAttribute("success", true);
		}
		return toViewName("", "");
	}

	/**
	 * 根据是否有错误判断 返回路径
	 * 
	 * @param successView
	 *            成功的模板文件
	 * @param errorView
	 *            错误的模板文件
	 * @return 处理结果 View 路径
	 */
	public String toViewName(String successView, String errorView) {
		return hasError() ? errorView : successView;
	}

	private Object value;

	/**
	 * 返回结果集对象
	 * 
	 * @return Object
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 设置返回结果集
	 * 
	 * @param value
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	private String successMsg = "操作成功";

	/**
	 * 返回处理成功的信息提示
	 * 
	 * @return String
	 */
	public String getSuccessMsg() {
		return successMsg;
	}

	/**
	 * 重定向
	 * 
	 * @param view
	 *            要重定向的路径
	 * @return String
	 */
	public String redirect(String view) {
		try {
			return new StringBuilder("redirect:").append(view)
					.append("?message=")
					.append(URLEncoder.encode(getSuccessMsg(), "UTF-8"))
					.toString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * 设置成功信息提示
	 * 
	 * @param successMsg
	 */
	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}

	private List<Error> fieldErrors = new ArrayList<Error>();

	/**
	 * 返回JSR303 参数异常信息
	 * 
	 * @return List<Error>
	 */
	public List<Error> getFieldErrors() {
		return fieldErrors;
	}

	/**
	 * 设置参数错误列表
	 * 
	 * @param fieldErrors
	 */
	public void setFieldErrors(List<Error> fieldErrors) {
		this.fieldErrors = fieldErrors;
	}

	private List<Error> errors = new ArrayList<Error>();

	/**
	 * 返回所有错误信息 JSR303错误信息和业务错误信息 以 Error 返回
	 * 
	 * @return List<Error>
	 */
	public List<Error> getAllErrors() {
		List<Error> allErrors = new ArrayList<Error>();
		if (fieldErrors != null)
			allErrors.addAll(fieldErrors);
		if (errors != null)
			allErrors.addAll(errors);
		return allErrors;
	}

	/**
	 * 返回所有业务错误信息
	 * 
	 * @return List<Error>
	 */
	public List<Error> getErrors() {
		return errors;
	}

	/**
	 * 添加一个错误提示，错误代码与提示信息相同
	 * 
	 * @param message
	 * @return BaseVo
	 */
	public BaseVo addError(String message) {
		// The message doubles as the error code.
		getErrors().add(new Error(message, message));
		return this;
	}

	/**
	 * 设置业务错误列表
	 * 
	 * @param errors
	 */
	public void setErrors(List<Error> errors) {
		this.errors = errors;
	}

	/**
	 * 是否有错误
	 * 
	 * @return boolean
	 */
	public boolean hasError() {
		return !CollectionUtils.isEmpty(getAllErrors());
	}

	/**
	 * 断言 逻辑真
	 * 
	 * @param bool
	 *            真假
	 * @param message
	 *            错误信息
	 * @return 判断结果
	 */
	public boolean assertTrue(boolean bool, String message) {
		if (bool) {
			getErrors().add(new Error("error.assertTrue", message));
			return true;
		}
		return false;
	}

	/**
	 * 断言 逻辑假
	 * 
	 * @param bool
	 *            真假
	 * @param message
	 *            错误信息
	 * @return 判断结果
	 */
	public boolean assertFalse(boolean bool, String message) {
		if (!bool) {
			getErrors().add(new Error("error.assertFalse", message));
			return true;
		}
		return false;
	}

}
