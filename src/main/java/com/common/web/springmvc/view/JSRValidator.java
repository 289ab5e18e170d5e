/*
 * Runs Bean Validation on a BaseVo for one validation group and turns each violation, along with
 * any Spring binding errors, into Error entries appended to its field errors. One ValidatorFactory
 * is built at class load and shared by every call.
 */
package com.common.web.springmvc.view;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

/**
 * JSR303 参数验证 验证bean FieldErrors 到 baseVo 的FieldErrors 上
 * 
 */
public class JSRValidator {

	/** 校验器工厂类 */
	private static final ValidatorFactory validatorFactory = Validation
			.buildDefaultValidatorFactory();

	/**
	 * @param baseVo
	 *            错误输出
	 * @param bindingResult
	 *            绑定结果
	 * @param clz 验证组类
	 * @return 是否无错
	 */
	public static boolean validator(BaseVo baseVo, BindingResult bindingResult, Class<?> clz) {
		Validator validator = validatorFactory.getValidator();

		Set<ConstraintViolation<BaseVo>> set = validator.validate(baseVo, clz);
		for (ConstraintViolation<BaseVo> violation : set) {
			StringBuffer code = new StringBuffer();
			// The code is the simple class name, the property path and the constraint annotation
			// name, for example UserVo.name.NotNull.
			code.append(baseVo.getClass().getSimpleName()).append(".")
					.append(violation.getPropertyPath()).append(".")
					.append(violation.getConstraintDescriptor().getAnnotation().annotationType().getSimpleName());
			baseVo.getFieldErrors().add(new Error(code.toString(), violation.getMessage()));
		}
		if (bindingResult.hasErrors()) {
			for (ObjectError error : bindingResult.getAllErrors()) {
				// This drops everything up to the first dot of the most specific code and appends
				// the error code. For example, "typeMismatch.user.age" becomes
				// "user.age.typeMismatch".
				String code = error.getCodes()[0].substring(error.getCodes()[0].indexOf(".") + 1) + "." + error.getCode();
				// Only typeMismatch has a translation, so any other error code yields a null
				// message.
				baseVo.getFieldErrors().add(new Error(code, message.get(error.getCode())));
			}
		}

		// hasError also counts business errors and earlier field errors, so this can be false even
		// when this call added nothing.
		return !baseVo.hasError();
	}

	/**
	 * 错误翻译器
	 */
	private static final Map<String, String> message = new HashMap<String, String>() {
		private static final long serialVersionUID = -6542166618938648725L;

		{
			put("typeMismatch", "参数类型错误");
		}
	};
}
