/*
 * Acts as a content factory for wrapped identifiers: it unwraps the identifier, fetches the XML
 * from a delegate factory, and runs it through ContentElementTransformer with the configured
 * stylesheet. The delegate is either set explicitly or taken from ContentFactoryFactory on first
 * use. The stylesheet name comes only from setXslResource and stays null until it is called. A
 * rejected identifier or missing content is logged and yields null rather than an exception.
 */
package com.elmerel.contentfactory.transform;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentFactoryFactory;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.ContentIdentifierWrapper;

import org.apache.log4j.Category;

/**
 * Transforms XML content elements with an XSL resource.
 *
 */
public class TransformXmlContentFactory implements ContentFactory, ContentIdentifierFilter {

    /** The delegate XML Content factory to use */
    private ContentFactory _xmlFactory = null;

    /** Class logger */
    private static final Category _log = Category.getInstance(TransformXmlContentFactory.class);

    /**
     * Classpath resource name of the XSL stylesheet handed to every transformation.
     */
    private String _xslResource = null;


    /**
     * Create a new instance.
     */
    public TransformXmlContentFactory() {
    }

    /**
     * Fetches the xml element for the wrapped identifier and transforms it.
     *
     * @param cid the wrapping content identifier
     * @return the transformed ContentElement, or null if none could be produced
     */
    public ContentElement getContentElement(ContentIdentifier cid) throws ContentFactoryException {

        // The result of the transformatioin
        ContentElement result = null;

        // double check to make sure this is for us
        if (this.accept(cid)) {

            // The delegate factory is asked with the inner identifier, while the transformed
            // result below keeps the outer wrapping one.
            ContentIdentifier xcid = getDelegateContentIdentifier(cid);

            // Get the xml document
            ContentElement element = getXmlDelegateContentFactory().getContentElement(xcid);

            if (element != null) {

                // Transform the xml into the appropiate String format
                _log.debug("transforming xml element");
                ContentElementTransformer transformer = new ContentElementTransformer();
                // The delegate must return an XmlElement for this identifier; any other element
                // type makes this cast throw ClassCastException.
                XmlElement xmlElement = (XmlElement)element;
                result = transformer.transformXmlContentElement(_xslResource, cid, xmlElement);

                // The guard keeps the output string from being built when debug logging is off.
                if (_log.isDebugEnabled()) {
                    _log.debug("transform output: " + ((TextElement)result).getAsString());
                }
            }
            else {
                _log.error("content element null for cid: " + cid);
            }
        }
        else {
            _log.error("incorrect cid");
        }

        // Null here means either the identifier was not a wrapper or the delegate found nothing;
        // both cases were only logged.
        return result;
    }

    /**
     * Unwrap the delegate content identifier
     */
    protected ContentIdentifier getDelegateContentIdentifier(ContentIdentifier cid) {
        // The cast holds only for identifiers that passed accept, which getContentElement checks
        // before calling this.
        return ((ContentIdentifierWrapper)cid).getDelegateContentIdentifier();
    }

    /**
     * Accepts ContentIdentifiers of type ContentIdentifierWrapper.
     *
     * @param id ContentIdentifier
     * @return boolean whether of correct type
     * @see ContentIdentifierWrapper
     */
    public boolean accept(ContentIdentifier id) {
        // A pure type check; the wrapped delegate identifier itself is not examined.
        return (id instanceof ContentIdentifierWrapper);
    }

    /**
     * @return ContentFactory the delegate content factory to use
     */
    public ContentFactory getXmlDelegateContentFactory() {

        // If we don't have an xml delegate factory set, use the standard factory
        if (_xmlFactory == null) {
            // The default is fetched once and cached in the field, so later calls reuse the same
            // factory unless a setter replaces it.
            _xmlFactory = ContentFactoryFactory.get();
        }
        return _xmlFactory;
    }

    /**
     * Delegate factory to use.
     * @param factory Used to fetch the xml to be transformed.
     */
    public void setXmlDelegateContentFactory(ContentFactory factory) {
        // Passing null restores the default, since the getter then falls back to
        // ContentFactoryFactory again.
        _xmlFactory = factory;
    }

    public void setXslResource(String resourceName) {
        _xslResource = resourceName;
    }
}
