package com.elmerel.contentfactory;

import java.io.Serializable;
import java.util.Set;

/**
 * Identifies a piece of content that a ContentFactory can retrieve.
 */
public interface ContentIdentifier extends Serializable {

	/**
	 * @return the key under which content for this identifier is cached
	 */
	public String cacheKey();

	/**
	 * @return the names of the bean properties that are left out when this
	 * identifier is converted to an ebcid: URL
	 */
	public Set transientBeanProperties();
}
