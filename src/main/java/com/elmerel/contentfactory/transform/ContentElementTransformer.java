/*
 * Runs an XSL stylesheet loaded from the classpath over XML content and wraps the output in a new
 * content element whose type follows the output format reported with the result. The XmlElement
 * overloads serialize the element to a string and hand it to the string overload. The overloads
 * without parameters supply an empty map. The string and Source overloads each build a fresh
 * ClasspathTransformSupport, transform, and pass the TransformResult to createContentElement,
 * which picks the element class by output type. No state is kept between calls, so one instance
 * can serve any number of transformations.
 */
package com.elmerel.contentfactory.transform;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.xml.transform.ClasspathTransformSupport;
import com.elmerel.xml.transform.OutputFormat;
import com.elmerel.xml.transform.TransformResult;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

/**
 * Transform a content element into another content element (of the appropiate type)
 * using an XSL transformation.  The CfCm content management poch is based on xml content.
 * this class is used to transform xml pieces of content into other formats (text, html)
 * before they are returned to the client.
 *
 * @see com.elmerel.contentfactory.elements.HtmlElement
 * @see com.elmerel.contentfactory.elements.XmlElement
 * @see com.elmerel.contentfactory.elements.TextElement
 */
public class ContentElementTransformer {


    /**
     * Creates a new instance.
     */
    public ContentElementTransformer() {
    }

    /**
     * Method perform transformation on ContentElement by supplied XSL.
     * @param xslClasspathLocation the classpath fully qualified resource name.
     * @param cid The Content identifier used for th transformed content.
     * @param element The ContentElement to transform.
     * @return The transfor,ed ContentElement.
     * @throws ContentFactoryException Message.
     */

    public ContentElement transformXmlContentElement(String xslClasspathLocation, ContentIdentifier cid, XmlElement element)
        throws ContentFactoryException {
        // An empty map rather than null is passed, so the four-argument overload always receives a
        // usable parameter map.
        return transformXmlContentElement(xslClasspathLocation, cid, element, new HashMap());
    }

    /**
     * Method perform transformation on String with XML content by supplied XSL.
     * @param xslClasspathLocation the classpath fully qualified resource name.
     * @param cid The Content identifier used for th transformed content.
     * @param xml String xml content to transform.
     * @return The transfor,ed ContentElement.
     * @throws ContentFactoryException Message.
     */

    public ContentElement transformXml(String xslClasspathLocation, ContentIdentifier cid, String xml)
        throws ContentFactoryException {
        // Same defaulting as above: no stylesheet parameters means an empty map, not null.
        return transformXml(xslClasspathLocation, cid, xml, new HashMap());
    }

    /**
     * Method perform transformation on ContentElement by supplied XSL.
     * @param xslClasspathLocation The xsl classpath full qualified resource name..
     * @param cid The Content identifier used for th transformed content.
     * @param element The ContentElement to transform.
     * @param params The map of parameters to pass to xsl transformer...
     * @return The transfor,ed ContentElement.
     * @throws ContentFactoryException Message.
     */

    public ContentElement transformXmlContentElement(String xslClasspathLocation, ContentIdentifier cid, XmlElement element, Map params)
        throws ContentFactoryException {
            // The element is flattened to its string form and sent down the string path, so
            // XmlElement input and raw XML strings go through identical transformation and
            // wrapping.
            return transformXml(xslClasspathLocation, cid, element.getAsString(), params);
    }

    /**
     * Method perform transformation on String with XML content by supplied XSL.
     * @param xslClasspathLocation The xsl classpath full qualified resource name..
     * @param cid The Content identifier used for th transformed content.
     * @param xml String of another xml to transform.
     * @param params The map of parameters to pass to xsl transformer...
     * @return The transfor,ed ContentElement.
     * @throws ContentFactoryException Message.
     */

    public ContentElement transformXml(String xslClasspathLocation, ContentIdentifier cid, String xml, Map params)
        throws ContentFactoryException {
        // A new support object per call means no transformer state is shared between calls or
        // instances.
        ClasspathTransformSupport transformer = new ClasspathTransformSupport();
        try {
            TransformResult result = transformer.transformXml(xslClasspathLocation, xml, params);
            return createContentElement(cid, result);
        }
        catch (TransformerException e) {
            // Only TransformerException is wrapped here; a ContentFactoryException thrown by
            // createContentElement for an unknown format passes through unchanged.
            throw new ContentFactoryException(e);
        }
    }

    /**
     * Method perform transformation on JAXP Source with XML content by supplied XSL.
     * @param xslClasspathLocation The xsl classpath full qualified resource name..
     * @param cid The Content identifier used for th transformed content.
     * @param xml JAXP Source of another xml to transform.
     * @param params The map of parameters to pass to xsl transformer...
     * @return The transfor,ed ContentElement.
     * @throws ContentFactoryException Message.
     */

    public ContentElement transformXml(String xslClasspathLocation, ContentIdentifier cid, Source xml, Map params)
        throws ContentFactoryException {
        // Mirrors the string overload but hands the JAXP Source straight to the support class,
        // avoiding a round trip through a string.
        ClasspathTransformSupport transformer = new ClasspathTransformSupport();
        try {
            TransformResult result = transformer.transformXml(xslClasspathLocation, xml, params);
            return createContentElement(cid, result);
        }
        catch (TransformerException e) {
            // Wrapped the same way as in the string overload, so callers see one exception type
            // for transformation failures.
            throw new ContentFactoryException(e);
        }
    }

    /**
     * Create the appropiate content element, given
     * the transformation result
     */
    private ContentElement createContentElement(ContentIdentifier cid, TransformResult result) throws ContentFactoryException {
        // Get the result string
        String content = result.getResult();

        // Create the appropriate content element given the output format
        // of the transformation (1 = html, 2 = xml, 3 = text)
        OutputFormat format = result.getOutputFormat();
        // The given cid, not one derived from the content, becomes the new element's identifier;
        // for example a result with output type 3 yields a TextElement carrying that cid and the
        // result string.
        switch (format.getOutputType()) {
            case OutputFormat.HTML :
                return new HtmlElement(cid, content);
            case OutputFormat.XML :
                return new XmlElement(cid, content);
            case OutputFormat.TEXT :
                return new TextElement(cid, content);
            default :
                // Any other type id ends in an exception, so this method never returns null.
                throw new ContentFactoryException("unknown output format type id: " + format.getOutputType());
        }
    }
}
