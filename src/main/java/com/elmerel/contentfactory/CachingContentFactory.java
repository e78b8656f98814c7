package com.elmerel.contentfactory;

/**
 * Lets code that imports com.elmerel.contentfactory use the caching factory from the factories
 * package without changing its behavior.
 */
public class CachingContentFactory
    extends com.elmerel.contentfactory.factories.CachingContentFactory {

    public CachingContentFactory(ContentFactory factory,
                                 ContentIdentifierFilter filter,
                                 int cacheSize) {
        super(factory, filter, cacheSize);
    }
}
