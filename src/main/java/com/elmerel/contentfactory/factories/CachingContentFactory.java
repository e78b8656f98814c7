package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;

import java.util.Map;

import org.apache.commons.collections.LRUMap;
import org.apache.log4j.Category;

/** This class wraps another ContentFactory and provides caching.  The size of the cache
    is configurable.  It acts as a ContentIdentifierFilter in that it provides a method
    named accept.  It simply delegates this call to the CachingContentFactory's filter.
 */
public class CachingContentFactory implements ContentFactory,
                                              ContentIdentifierFilter {

    public CachingContentFactory(ContentFactory factory,
                                 ContentIdentifierFilter filter,
                                 int cacheSize) {
        _filter = filter;
        _factory = factory;
        _elements = new LRUMap(cacheSize);
    }


    // inherit JavaDoc from super interface
    public boolean accept(ContentIdentifier obj) {
        // Only delegates; the cache itself never consults the filter.
        return _filter.accept(obj);
    }


    /** Retrieve a ContentElement w/ a given ID from the cache or 
        the delegated to ContentFactory.
     */
    public ContentElement getContentElement(ContentIdentifier id)
        throws ContentFactoryException {
        // Checks containsKey rather than a null get, so a null element returned by the wrapped
        // factory is cached and served as a hit.
        if(_elements.containsKey(id)) {
            if(_log.isDebugEnabled()) {
                _log.debug("Got cached element for id: " + id);
            }
            // LRUMap get marks this id most recently used, so frequently read elements survive
            // eviction.
            return (ContentElement) _elements.get(id);
        } else if(_log.isDebugEnabled()) {
            _log.debug("Had to go to the factory for id: " + id);
        }

        // Exceptions from the wrapped factory propagate and nothing is cached, so the next call
        // retries the factory.
        ContentElement element = _factory.getContentElement(id);
        // Once cacheSize entries are held, this put evicts the least recently used id.
        _elements.put(id,element);

        return element;
    }


    private Map _elements = null;
    private ContentFactory _factory = null;
    private ContentIdentifierFilter _filter = null;
    private static final Category _log
        = Category.getInstance(CachingContentFactory.class);
}
