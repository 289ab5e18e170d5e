/*
 * Binds one property through a DataBinder, then validates the bean with JSRValidator. Checks that
 * it returns true for a valid bean, and false with a recorded field error both for a constraint
 * violation and for a value that fails to bind.
 */
package com.common.web.springmvc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.validation.DataBinder;

public class JSRValidatorTest {

	public static class UserVo extends BaseVo {
		private static final long serialVersionUID = 1L;

		@NotNull
		private String name;

		private Integer age;

		public void setName(String name) {
			this.name = name;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}

	private DataBinder bind(UserVo vo, String name, String value) {
		DataBinder binder = new DataBinder(vo, "user");
		binder.bind(new MutablePropertyValues().add(name, value));
		return binder;
	}

	@Test
	public void validBeanPasses() {
		UserVo vo = new UserVo();
		assertTrue(JSRValidator.validator(vo, bind(vo, "name", "ann").getBindingResult(), Default.class));
	}

	@Test
	public void constraintViolationBecomesFieldError() {
		UserVo vo = new UserVo();
		// Only age is bound, so the @NotNull name fails; the error code is made of the class name,
		// the field and the constraint.
		assertFalse(JSRValidator.validator(vo, bind(vo, "age", "3").getBindingResult(), Default.class));
		assertEquals(1, vo.getFieldErrors().size());
		assertEquals("UserVo.name.NotNull", vo.getFieldErrors().get(0).getCode());
	}

	@Test
	public void typeMismatchBecomesFieldError() {
		UserVo vo = new UserVo();
		vo.setName("ann");
		assertFalse(JSRValidator.validator(vo, bind(vo, "age", "old").getBindingResult(), Default.class));
		// Binding "old" to an Integer fails before validation runs; the code is made of the object
		// name user, the field and typeMismatch, with a fixed message.
		assertEquals("user.age.typeMismatch", vo.getFieldErrors().get(0).getCode());
		assertEquals("参数类型错误", vo.getFieldErrors().get(0).getMessage());
	}
}
