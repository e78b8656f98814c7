/*
 * Turns XML content into an HtmlElement by running an XSL stylesheet through a new
 * ContentElementTransformer on each call. The three overloads that take an XmlElement all end in
 * the four-argument version. When arguments are left out, that version gets an empty parameter map
 * and the stylesheet path from getXslPathForId. The Source overload passes the source to the
 * transformer as is and always uses getXslPathForId. Subclasses only have to supply the default
 * stylesheet path.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.transform.ContentElementTransformer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.xml.transform.Source;

/**
 * Factory to retrieve html content from xml source.
 */
public abstract class BaseHtmlContentFactory
implements ContentFactory, ContentIdentifierFilter {

  /**
   * Called again on every transform that does not pass an explicit path; the result is not stored
   * here.
   */
  protected abstract String getXslPathForId();

  public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid)
  throws IOException, ContentFactoryException {
    return transform(xmlDoc, cid, Collections.EMPTY_MAP);
  }

  public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid, String xslPath)
  throws IOException, ContentFactoryException {
    return transform(xmlDoc, cid, Collections.EMPTY_MAP, xslPath);
  }

  public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid, Map params)
  throws IOException, ContentFactoryException {
    return transform(xmlDoc, cid, params, getXslPathForId());
  }

  public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid, Map params, String xslPath)
  throws IOException, ContentFactoryException {

    // A transformer is built per call, so no transformer state is shared between calls or threads.
    ContentElementTransformer transformer = new ContentElementTransformer();

    // The XmlElement is passed as its string form; the result is cast, so if the transformer
    // returns anything but an HtmlElement the call ends in a ClassCastException.
    return (HtmlElement)transformer.transformXml(xslPath, cid, xmlDoc.getAsString(),
      params);
  }

  public HtmlElement transform(Source xmlDoc, ContentIdentifier cid, Map params)
  throws IOException, ContentFactoryException {

    ContentElementTransformer transformer = new ContentElementTransformer();

    return (HtmlElement)transformer.transformXml(getXslPathForId(), cid, xmlDoc,
      params);
  }

}
