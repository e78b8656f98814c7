/*
 * Checks XSL transforms of XML content. BaseHtmlContentFactory applies its default stylesheet, an
 * explicit one or stylesheet parameters, and returns HtmlElements tied to the given identifier.
 * ContentElementTransformer picks the element type from the stylesheet's output, giving HTML, XML
 * or plain text, and wraps stylesheet failures in ContentFactoryException.
 * TransformXmlContentFactory unwraps a page identifier, fetches the delegate's XML and transforms
 * it.
 */
package com.elmerel.contentfactory.transform;

import static org.junit.Assert.*;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.EchoFactory;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.factories.BaseHtmlContentFactory;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;
import com.elmerel.contentfactory.identifiers.PageIdentifier;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

/**
 * XML to HTML, and transforming wrapped identifiers.
 */
public class TransformTest {

	/**
	 * Shared by the tests as both the source element and the identifier each result should carry.
	 */
	private static final MockContentIdentifier ID = new MockContentIdentifier(5);
	private static final XmlElement XML = new XmlElement(ID, "<echo>five</echo>");

	/** A caller's HTML factory with page.xsl as its default stylesheet. */
	public static class PageFactory extends BaseHtmlContentFactory {
		/**
		 * The stylesheet used when transform is given no stylesheet name.
		 */
		protected String getXslPathForId() {
			return "page.xsl";
		}

		/**
		 * Returns null; the tests use only the inherited transform methods.
		 */
		public ContentElement getContentElement(ContentIdentifier id) {
			return null;
		}

		public boolean accept(ContentIdentifier id) {
			return true;
		}
	}

	/**
	 * Drops all whitespace so the checks do not depend on how the stylesheet indents its output.
	 */
	private static String flat(TextElement element) {
		return element.getAsString().replaceAll("\\s", "");
	}

	@Test
	public void htmlFactoryTransformsWithItsDefaultStylesheetAndParameters() throws Exception {
		PageFactory factory = new PageFactory();
		HtmlElement html = factory.transform(XML, ID);
		// With no title parameter, the heading reads untitled.
		assertTrue(flat(html).contains("<h1>untitled</h1>five"));
		assertSame(ID, html.getContentIdentifier());
		html = factory.transform(XML, ID, Collections.singletonMap("title", "Five"));
		assertTrue(flat(html).contains("<h1>Five</h1>five"));
		// A raw StreamSource with an empty parameter map goes through the same default stylesheet.
		html = factory.transform(new StreamSource(new StringReader("<echo>six</echo>")), ID, Collections.EMPTY_MAP);
		assertTrue(flat(html).contains("<h1>untitled</h1>six"));
	}

	@Test
	public void elementTypeFollowsTheOutputMethod() throws Exception {
		ContentElementTransformer transformer = new ContentElementTransformer();
		assertEquals(HtmlElement.class, transformer.transformXmlContentElement("page.xsl", ID, XML).getClass());
		TextElement xml = (TextElement) transformer.transformXml("copy.xsl", ID, "<echo>five</echo>");
		assertEquals(XmlElement.class, xml.getClass());
		// copy.xsl puts the input inside a copy element, and the result is an XmlElement.
		assertTrue(xml.getAsString().endsWith("<copy><echo>five</echo></copy>"));
		TextElement text = (TextElement) transformer.transformXml("text.xsl", ID,
			new StreamSource(new StringReader("<echo>five</echo>")), Collections.EMPTY_MAP);
		assertEquals(TextElement.class, text.getClass());
		assertEquals("text: five", text.getAsString());
		try {
			transformer.transformXml("broken.xsl", ID, "<echo/>");
			fail();
		} catch (ContentFactoryException e) {
		}
	}

	@Test
	public void htmlRootAfterADoctypeGivesHtml() throws Exception {
		// The explicit doctype.xsl overrides page.xsl; an html root after a doctype still yields
		// HTML output.
		HtmlElement html = new PageFactory().transform(XML, ID, "doctype.xsl");
		assertTrue(flat(html).contains("<html><body>five</body></html>"));
	}

	@Test
	public void transformFactoryUnwrapsAndTransformsTheDelegatesXml() throws Exception {
		TransformXmlContentFactory factory = new TransformXmlContentFactory();
		factory.setXslResource("text.xsl");
		PageIdentifier page = new PageIdentifier(new MockContentIdentifier(44));
		// With no delegate set, the page for 44 already yields text starting with cached:44.
		assertTrue(((TextElement) factory.getContentElement(page)).getAsString().startsWith("text: cached:44"));
		factory.setXmlDelegateContentFactory(new EchoFactory());
		TextElement text = (TextElement) factory.getContentElement(page);
		assertEquals("text: 44", text.getAsString());
		// The element carries the page identifier, not the unwrapped mock.
		assertSame(page, text.getContentIdentifier());
		// A mock that is not wrapped in a page gives null.
		assertNull(factory.getContentElement(new MockContentIdentifier(44)));
		factory.setXmlDelegateContentFactory(id -> null);
		// A delegate that returns null makes the factory return null too.
		assertNull(factory.getContentElement(page));
	}
}
