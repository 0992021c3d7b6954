/*
 * Holds one named parameter with its value kept as a string, so doubles and ints are converted on
 * construction: 5 becomes "5" and 2.5 becomes "2.5".
 */
package com.oblatro.meridian.userapi.csm;

public class XslParam {

	public String name;
	public String value; // to support Strings and integers

	public XslParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public XslParam(String name, Double value) {
		this.name = name;
		this.value = value.toString();
	}

	public XslParam(String name, int value) {
		this.name = name;
		this.value = Integer.toString(value);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
