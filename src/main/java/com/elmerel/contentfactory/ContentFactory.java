package com.elmerel.contentfactory;

/**
 * Retrieves the content element for a content identifier.
 */
public interface ContentFactory {

	/**
	 * @param id the content identifier
	 * @return the content element for the identifier
	 * @throws ContentFactoryException if the content cannot be retrieved
	 */
	public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException;
}
