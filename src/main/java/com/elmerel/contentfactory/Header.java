package com.elmerel.contentfactory;

/**
 * A message header: a name with one or more values.
 */
public class Header extends NameMultivaluePair {

	public Header(String name, String value) {
		super(name, value);
	}

	/**
	 * @return the first value of this header
	 */
	public String getValue() {
		String[] values = getValues();
		return (values.length == 0) ? null : values[0];
	}
}
