package com.elmerel.contentfactory;

/**
 * Decides whether a content identifier is handled by a factory or channel.
 */
public interface ContentIdentifierFilter {

	/**
	 * @param id the content identifier to check
	 * @return true if the identifier is accepted
	 */
	public boolean accept(ContentIdentifier id);
}
