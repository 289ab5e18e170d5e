/*
 * Pins the behaviour of JsonUtils, NumberUtils, PercentageUtils and ParamMap on ordinary values,
 * and on null, empty and zero input.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void json() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "ann");
		map.put("tags", Arrays.asList("a", "b"));
		String json = JsonUtils.renderJson(map);
		// A map rendered to JSON and parsed back compares equal to the original, including its
		// nested list.
		assertEquals(map, JsonUtils.toMap(json));
		assertEquals(Arrays.asList("a", "b"), JsonUtils.toList(JsonUtils.renderJson(map.get("tags"))));
		try {
			JsonUtils.toMap("{bad");
			throw new AssertionError("parsed bad JSON");
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() != null);
		}
	}

	@Test
	public void numbers() {
		assertEquals(Double.valueOf(4), NumberUtils.division(2D, 0.5));
		assertNull(NumberUtils.division(2D, null));
		// A null dividend counts as 0, but a null divisor gives null. In sub and addition null
		// counts as 0, so null - 2 gives -2.
		assertEquals(Double.valueOf(0), NumberUtils.division(null, 2D));
		assertEquals(Double.valueOf(-2), NumberUtils.sub(null, 2D));
		assertEquals(Double.valueOf(2), NumberUtils.addition(2D, null));
		assertNull(NumberUtils.toDouble((Number) null));
		assertEquals(Double.valueOf(1.5), NumberUtils.toDouble("1.5"));
		assertEquals(Double.valueOf(0), NumberUtils.toDouble(""));
		assertEquals(Integer.valueOf(12), NumberUtils.toInteger("12"));
		assertEquals(Long.valueOf(0), NumberUtils.toLong(null));
	}

	@Test
	public void percentages() {
		// The default pattern has two decimals, so 1/3 = 0.3333 prints as "33.33%".
		assertEquals("33.33%", PercentageUtils.percentage(1, 3));
		assertEquals("40.00%", PercentageUtils.percentage(0.4, 1));
		assertEquals("200.00%", PercentageUtils.percentage(1, 0.5));
		// Dividing by zero gives "00.00%" rather than an exception or infinity.
		assertEquals("00.00%", PercentageUtils.percentage(1, 0));
		assertEquals("25.0%", PercentageUtils.percentage(1, 4, "0.0%"));
		assertEquals("40.0%", PercentageUtils.percentage(0.4, 1, "0.0%"));
		// A null numerator prints as zero in the given pattern.
		assertEquals("0.0%", PercentageUtils.percentage(null, 1, "0.0%"));
		// The one-argument form takes the value as a ratio, so 0.125 prints as 12.50%.
		assertEquals("12.50%", PercentageUtils.percentage(0.125));
	}

	@Test
	public void paramMap() {
		ParamMap<String, String> param = new ParamMap<String, String>().add("a", "1");
		param.addAll(Collections.singletonMap("b", "2"));
		param.addParamMap(new ParamMap<String, String>().add("c", "3"));
		assertEquals("3", param.get("c"));
		Map<String, String> probe = new HashMap<String, String>();
		probe.put("a", "1");
		probe.put("b", "2");
		// contains is true when every entry of the probe is present with an equal value. A
		// differing value such as b=9, or a null value for a present key, makes it false.
		assertTrue(param.contains(probe));
		probe.put("b", "9");
		assertFalse(param.contains(probe));
		assertFalse(param.contains(Collections.<String, String> singletonMap("a", null)));
	}
}
