package com.elmerel.contentfactory;

/**
 * A piece of content returned by a ContentFactory.
 */
public interface ContentElement {

	/**
	 * @return the identifier this content was retrieved for
	 */
	public ContentIdentifier getContentIdentifier();
}
