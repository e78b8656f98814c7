/*
 * Builds a ContentFactoryChain by resolving each name through ContentFactoryFactory and adding the
 * factories in array order, so the first name gets the first chance to accept an identifier.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryFactory;

import org.apache.log4j.Category;

/**
 * Utility class to produce a ContentFactoryChain from an array of factory
 * names.
 */
public class ContentFactoryChainFactory {

  public static ContentFactoryChain get(String[] names) {
    ContentFactoryChain chain = new ContentFactoryChain();
    for (int i = 0; i < names.length; i++) {
      if (_log.isDebugEnabled()) {
        _log.debug("getting ContentFactory for " + names[i]);
      }
      ContentFactory factory = ContentFactoryFactory.get(names[i]);
      // Each resolved factory must implement ContentIdentifierFilter; otherwise addFactory throws
      // ClassCastException and no chain is returned.
      chain.addFactory(factory);
    }

    return chain;
  }

  private static final Category _log = Category.getInstance(ContentFactoryChainFactory.class);
}
