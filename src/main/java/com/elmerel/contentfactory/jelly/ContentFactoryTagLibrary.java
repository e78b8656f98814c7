package com.elmerel.contentfactory.jelly;

import org.apache.commons.jelly.TagLibrary;

/**
 * Jelly tag library. Registers tags for creating chain and caching factories.
 * Also registers tag for putting individual factories in variables, or adding
 * them to their parent chain.
 */
public class ContentFactoryTagLibrary extends TagLibrary {
    /**
     * Constructor for ContentFactoryTagLibrary.
     */
    public ContentFactoryTagLibrary() {
        registerTag("chain", ChainTag.class);
        registerTag("factory", FactoryTag.class);
        registerTag("cache", CachingFactoryTag.class);
    }

}
