/*
 * Adds caching to another ContentFactory. getContentElement first looks in the cache region named
 * by _cacheName, reached through CacheTag. On a miss, or if the cache fails, it asks the wrapped
 * factory and stores any non-null result with an expiry of now plus _ttl. HTML results are
 * rewrapped in comments that name the wrapped factory class and the time they were made, and are
 * then stored and returned. A wrapped factory must be set before accept can be used and before a
 * miss can be served.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.jsp.tagext.cache.CacheTag;
import com.elmerel.util.cache.Cache;

import java.util.Date;

import org.apache.log4j.Category;

/**
 * Use this factory as a decorator to get caching from an arbitrary
 * factory.  Can be used in place of &lt;cache&gt; in JSP tags since
 * you may not know if you are using the factory in a taglib where
 * caching applies.
 */
public class CachingFactory
implements ContentFactory, ContentIdentifierFilter {

  /**
   * Leaves the wrapped factory unset; setFactory must follow before accept or any cache miss.
   */
  public CachingFactory() {
  }

  public CachingFactory(ContentFactory factory) {
    setFactory(factory);
  }

  /**
   * @see ContentIdentifierFilter#accept( ContentIdentifier id )
   */
  public boolean accept(ContentIdentifier id) {
    if (null == _factory) {
      throw
        new NullPointerException("Cannot call accept method before assigning a factory.");
    }

    // accept can only delegate if the wrapped factory is itself a filter; otherwise this throws
    // instead of guessing.
    if (! (_factory instanceof ContentIdentifierFilter)) {
      throw new IllegalArgumentException(
        "Cannot call accept on CachingFactory if wrapper factory does not implement ContentIdentifierFilter.");
    }
    return ((ContentIdentifierFilter)_factory).accept(id);
  }

  public void setFactory(ContentFactory factory) {
    if (null == factory) {
      throw new NullPointerException("Argument must not be null.");
    }
    _factory = factory;
  }

  /**
   * Set the cache region to use (Defaults to null - the default region)
   */
  public void setCacheName(String cacheName) {
    _cacheName = cacheName;
  }


  /**
   * Set the time to live in milliseconds (Defaults to one hour)
   */
  public void setTtl(long ttl) {
    _ttl = ttl;
  }

  public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
    _log.debug("processing element");

    ContentElement elt = null;

    // Cache failures are logged and treated as a miss; they never reach the caller.
    try {
      elt = getFromCache(id);

    } catch (RuntimeException re) {
      _log.warn("RuntimeException trying to obtain "+id+" from cache", re);

    } catch (Exception e) {
      _log.warn("Exception trying to obtain "+id+" from cache", e);
    }

    if (null == elt) {
      // Exceptions from the wrapped factory propagate; a null result is returned uncached.
      elt = _factory.getContentElement(id);
      if (null != elt) {
        try {
          Cache cache = CacheTag.getCache(_cacheName);
          if (null != cache) {

            // if it's html content, we'd like to know exactly when it's
            // generated
            if (elt instanceof HtmlElement) {
              HtmlElement htmlElt = (HtmlElement) elt;
              // The annotated copy is both cached and returned, so even the first caller sees the
              // comments.
              elt =
                new HtmlElement(
                      htmlElt.getContentIdentifier(), addCacheDate( htmlElt.getAsString() ) );
            }

            // Expiry is absolute: stored at time T with the default ttl of 3600000 it expires at T
            // + 3600000 ms, one hour later.
            cache.store(
              id.cacheKey(),
              elt,
              new Long(System.currentTimeMillis() + _ttl),
              null,
              null);
          }

        } catch (RuntimeException re) {
          _log.warn("RuntimeException trying to store "+id+" to cache", re);

        } catch (Exception e) {
          _log.warn("Exception trying to store "+id+" to cache", e);
        }
      }
    }

    return elt;
  }


  /**
   * Yields the wrapper comment (with wrappedFactory="class ..." from Class.toString), a Generated
   * comment with the date, the content, then the closing comment.
   */
  private String addCacheDate( String asString )
  {
    StringBuffer buf = new StringBuffer();
    
    buf.append( "<!-- cacheFactory" );

    if( _factory != null )
    {
      buf.append( " wrappedFactory=\"" );
      buf.append( _factory.getClass() );
      buf.append( "\"" );
    }

    buf.append( " -->" );

    buf.append( "<!-- Generated " );
    buf.append( String.valueOf( new Date() ) ); // use system default format
    buf.append( " -->" );

    buf.append( asString );

    buf.append( "<!-- /cacheFactory -->" );

    return buf.toString();
  }

  /*
  * Private Stuff
  */

  private ContentElement getFromCache(ContentIdentifier id) throws Exception {
    // The region is looked up by name on every call; a missing region counts as a miss, not an
    // error.
    Cache cache = CacheTag.getCache(_cacheName);
    if (null == cache) {
      if (_log.isDebugEnabled()) {
        _log.debug("No cache named " + _cacheName + " found.");
      }
      return null;
    }
    return (ContentElement)cache.retrieve(id.cacheKey());
  }

  private ContentFactory _factory = null;
  private String _cacheName = null;
  private long _ttl = 3600000L;
  private static final Category _log = Category.getInstance(CachingFactory.class);

}
