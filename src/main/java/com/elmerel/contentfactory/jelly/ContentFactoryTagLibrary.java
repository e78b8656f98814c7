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
        registerTag("chain", chainTagClass == null ? (chainTagClass = classForName("com.elmerel.contentfactory.jelly.ChainTag")) : chainTagClass);
        registerTag("factory", factoryTagClass == null ? (factoryTagClass = classForName("com.elmerel.contentfactory.jelly.FactoryTag")) : factoryTagClass);
        registerTag("cache", cachingFactoryTagClass == null ? (cachingFactoryTagClass = classForName("com.elmerel.contentfactory.jelly.CachingFactoryTag")) : cachingFactoryTagClass);
    }



/* (non-Javadoc)
 * @see java.lang.Class#forName(java.lang.String)
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}



static Class chainTagClass; 

static Class factoryTagClass; 

static Class cachingFactoryTagClass; 

}
