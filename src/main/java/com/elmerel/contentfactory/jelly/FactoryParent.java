package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;

/**
 * A tag that takes the factories created by the tags nested in it.
 */
public interface FactoryParent {

	/**
	 * @param factory the factory created by a nested tag
	 */
	public void addFactory(ContentFactory factory);
}
