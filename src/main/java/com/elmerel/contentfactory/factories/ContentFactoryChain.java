/*
 * Routes each identifier to the first factory in an ordered list whose paired filter accepts it.
 * Each link holds a filter and a factory. The one-argument addFactory uses the factory as its own
 * filter. getContentElement and accept walk the same list in the same order, so when accept
 * returns true, getContentElement finds a link; when no link accepts, it throws
 * ContentFactoryException. Earlier links shadow later ones for identifiers that both accept.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.BaseContentFactory;
import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * List of filter/factory pairs which combine on the fly to form
 * a linked list of content factories.
 */
public class ContentFactoryChain
extends BaseContentFactory
implements ContentFactory, ContentIdentifierFilter {

  /**
   * Also makes an accept request.
   * @see ContentFactory#getContentElement(ContentIdentifier)
   */
  public ContentElement getContentElement(ContentIdentifier id)
  throws ContentFactoryException {
    // The first accepting link wins; later links are never tried, even if the chosen factory
    // throws or returns null.
    for (int i = 0; i < _chain.size(); i++ ) {
      Link link = (Link)_chain.get(i);
      if (link.getFilter().accept(id)) {
        ContentFactory factory = link.getFactory();
        if (_log.isDebugEnabled()) {
          _log.debug("chain resolved to content factory " + factory);
        }

        return factory.getContentElement(id);
      }
    }

    // Adds the identifier's class to the message when the identifier is non-null.
    throw
      new ContentFactoryException(
        "No accepting link found in the chain for " + id +
        ((null == id)?"":(" (" + id.getClass() + ")"))
      );
  }

  /**
   * Makes an accept request -- if any item in the chain accepts,
   * it will return true.
   * @see com.elmerel.contentfactory.ContentIdentifierFilter#accept( ContentIdentifier )
   */
  public boolean accept( ContentIdentifier id ) {
    for (int i = 0; i < _chain.size(); i++ ) {
      Link link = (Link)_chain.get(i);
      if (link.getFilter().accept(id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Add a factory that implements ContentIdentifierFilter
   */
  public void addFactory(ContentFactory factory) {
    // Only a non-null factory that is not a filter is rejected here.
    if (! (factory instanceof ContentIdentifierFilter) && factory != null) {
      throw
        new ClassCastException(
          "Expected instance of ContentIdentifierFiler, but found: " +
          factory.getClass());
    }
    addFactory((ContentIdentifierFilter)factory, factory);
  }

  /**
   * Use when the filter and the factory are separate instances
   */
  public void addFactory(ContentIdentifierFilter filter, ContentFactory factory) {
    _chain.add(new Link(filter, factory));
  }

  /**
   * Use when the filter and the factory are separate instances
   */
  public void addFactory(
    int index,
    ContentIdentifierFilter filter,
    ContentFactory factory
  ) {
    // Inserts before the link now at index, shifting later links down the search order; the list
    // bounds rules apply.
    _chain.add(index, new Link(filter, factory));
  }

  /**
   * Use when the filter and the factory are separate instances
   */
  public void setFactory(
    int index,
    ContentIdentifierFilter filter,
    ContentFactory factory
  ) {
    // Replaces the link at index; the rest of the chain keeps its order.
    _chain.set(index, new Link(filter, factory));
  }

  /**
   * Get a filter.
   */
  public ContentIdentifierFilter getFilter(int i) {
    return ((Link)_chain.get(i)).getFilter();
  }

  /**
   * Get a factory.
   */
  public ContentFactory getFactory(int i) {
    return ((Link)_chain.get(i)).getFactory();
  }

  /**
   * How many links in the chain
   */
  public int getSize() {
    return _chain.size();
  }


  /**
   * A fixed filter/factory pair; the fields are set only by the constructor.
   */
  private class Link {
    public Link(ContentIdentifierFilter filter, ContentFactory factory) {
      _filter = filter;
      _factory = factory;
    }

    public ContentIdentifierFilter getFilter() {
      return _filter;
    }

    public ContentFactory getFactory() {
      return _factory;
    }

    private ContentIdentifierFilter _filter = null;
    private ContentFactory _factory = null;
  }

  private List _chain = new ArrayList();

  private static final Category _log = Category.getInstance(ContentFactoryChain.class);
}
