/*
 * Runs every case against the one engine that EmbeddedTomcat.connector() builds and shares.
 * CatalinaConnectorContentFactory takes Request identifiers, while ChannelContentFactory turns
 * URLIdentifiers into requests and hands them to a named channel. EchoServlet sets the
 * Content-Type from the type parameter and echoes the path info, the text parameter or the URI
 * with its query, so each assertion can check both the element class picked and its text.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.*;

import com.elmerel.contentfactory.elements.BinaryElement;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.factories.CatalinaConnectorContentFactory;
import com.elmerel.contentfactory.channels.ConnectorChannel;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;
import com.elmerel.contentfactory.identifiers.URLIdentifier;

import org.junit.Test;

/**
 * Content served in-process by an embedded Catalina engine.
 */
public class CatalinaTest {

	@Test
	public void connectorFactoryServesRequestsByContentType() throws Exception {
		CatalinaConnectorContentFactory factory = new CatalinaConnectorContentFactory(EmbeddedTomcat.connector());
		// With no path info and no text parameter the servlet echoes the URI and query, and the
		// text/xml type is expected to yield an XmlElement.
		ContentElement elt = factory.getContentElement(new Request("/echo?type=text/xml;charset=UTF-8&x=1"));
		assertTrue(elt instanceof XmlElement);
		assertEquals("/echo?type=text/xml;charset=UTF-8&x=1", ((XmlElement) elt).getAsString());
		assertTrue(factory.getContentElement(new Request("/echo?type=text/html")) instanceof HtmlElement);
		TextElement text = (TextElement) factory.getContentElement(new Request("/echo?type=text/plain"));
		assertFalse(text instanceof XmlElement || text instanceof HtmlElement);
		// For image/png the element keeps raw bytes; they hold the echoed URI, so decoding them as
		// UTF-8 gives back the request.
		BinaryElement bin = (BinaryElement) factory.getContentElement(new Request("/echo?type=image/png"));
		assertEquals("image/png", bin.getMimeType());
		assertEquals("/echo?type=image/png", new String(bin.getAsByteArray(), "UTF-8"));
	}

	@Test
	public void connectorFactoryRejectsOtherStatusesAndIdentifiers() throws Exception {
		CatalinaConnectorContentFactory factory = new CatalinaConnectorContentFactory(EmbeddedTomcat.connector());
		try {
			factory.getContentElement(new Request("/missing"));
			fail();
		} catch (ContentFactoryException e) {
			assertTrue(e.getMessage().endsWith("404"));
		}
		try {
			// A non-Request identifier is expected to fail with the ClassCastException nested in a
			// ContentFactoryException.
			factory.getContentElement(new MockContentIdentifier(1));
			fail();
		} catch (ContentFactoryException e) {
			assertTrue(e.getNestedException() instanceof ClassCastException);
		}
		assertTrue(factory.accept(new Request("/echo")));
		assertFalse(factory.accept(new MockContentIdentifier(1)));
	}

	@Test
	public void channelFactoryRoutesUrlsToTheFirstAcceptingMapping() throws Exception {
		ChannelContentFactory factory = new ChannelContentFactory();
		// Mappings are tried in the order added: localhost goes to catalina, any other host falls
		// through to elsewhere, which has no channel registered.
		factory.addChannelMapping(id -> ((URLIdentifier) id).getHost().equals("localhost"), "catalina");
		factory.addChannelMapping(id -> true, "elsewhere");
		factory.addChannel("catalina", new ConnectorChannel(EmbeddedTomcat.connector()));
		ContentElement elt = factory.getContentElement(new URLIdentifier("http://localhost/echo?type=text/html"));
		assertTrue(elt instanceof HtmlElement);
		assertEquals("/echo?type=text/html", ((HtmlElement) elt).getAsString());
		try {
			factory.getContentElement(new URLIdentifier("http://example.org/echo"));
			fail();
		} catch (ChannelNotAvailableException e) {
			assertTrue(e.getMessage().contains("elsewhere"));
		}
	}

	@Test
	public void httpsUrlsWithoutAPortGoToPort443() throws Exception {
		Request[] sent = new Request[1];
		ChannelContentFactory factory = new ChannelContentFactory();
		factory.addChannelMapping(id -> true, "any");
		// This channel only records the request it receives, so the test can check the port the
		// factory derived from the URL.
		factory.addChannel("any", (req, res) -> sent[0] = req);
		factory.getContentElement(new URLIdentifier("https://h.com/a"));
		assertEquals(443, sent[0].getPort());
	}

	@Test
	public void escapedPathsReachTheServletDecoded() throws Exception {
		CatalinaConnectorContentFactory factory = new CatalinaConnectorContentFactory(EmbeddedTomcat.connector());
		// The %20 is decoded before the servlet reads its path info.
		assertEquals("/annual report", ((TextElement) factory.getContentElement(new Request("/echo/annual%20report?type=text/plain"))).getAsString());
		ChannelContentFactory channels = new ChannelContentFactory();
		channels.addChannelMapping(id -> true, "catalina");
		channels.addChannel("catalina", new ConnectorChannel(EmbeddedTomcat.connector()));
		assertEquals("/read me/csv", ((TextElement) channels.getContentElement(new URLIdentifier("http://localhost/echo/read%20me/csv?type=text/plain"))).getAsString());
	}

	@Test
	public void bodiesAreDecodedWithTheResponseCharset() throws Exception {
		CatalinaConnectorContentFactory factory = new CatalinaConnectorContentFactory(EmbeddedTomcat.connector());
		// The expected text pairs %FC%DF with the Latin-1 letters, so the servlet writes them in
		// the declared ISO-8859-1 charset and ConnectorChannel must decode the body with it.
		TextElement text = (TextElement) factory.getContentElement(new Request("/echo?type=text/plain;charset=ISO-8859-1&text=Gr%FC%DFe"));
		assertEquals("Gr\u00fc\u00dfe", text.getAsString());
		// With no charset in the type, the response charset falls back to ISO-8859-1, as
		// ConnectorChannel expects, so the é still comes back intact.
		text = (TextElement) factory.getContentElement(new Request("/echo?type=text/html&text=caf%E9"));
		assertEquals("caf\u00e9", text.getAsString());
	}
}
