package com.elmerel.contentfactory;

/**
 * A request parameter: a name with one or more values.
 */
public class Parameter extends NameMultivaluePair {

	public Parameter(String name, String value) {
		super(name, value);
	}
}
