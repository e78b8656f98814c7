/*
 * Checks that ContentFactoryChain hands each identifier to the first link whose filter accepts it,
 * and that links can be inserted at an index or replaced in place. With no accepting link, accept
 * is false and getContentElement throws with the identifier and its class in the message. A
 * factory added without a filter must itself be a filter, or the add fails and the chain is
 * unchanged.
 */
package com.elmerel.contentfactory.factories;

import static org.junit.Assert.*;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.EchoFactory;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;
import com.elmerel.contentfactory.identifiers.TimelineIdentifier;

import org.junit.Test;

/**
 * Chains of filter/factory links.
 */
public class ContentFactoryChainTest {

	private static ContentFactory constant(final String text) {
		return id -> new TextElement(id, text);
	}

	@Test
	public void firstAcceptingLinkServes() throws Exception {
		ContentFactoryChain chain = new ContentFactoryChain();
		chain.addFactory(id -> false, constant("never"));
		chain.addFactory(new EchoFactory());
		chain.addFactory(id -> true, constant("last"));
		// Inserted at index 0, so the timeline link is asked first; the mock passes it and the
		// never link before reaching EchoFactory at index 2.
		chain.addFactory(0, id -> id instanceof TimelineIdentifier, constant("timeline"));
		assertEquals(4, chain.getSize());
		MockContentIdentifier mock = new MockContentIdentifier(3);
		assertEquals("<echo calls=\"1\">3</echo>", ((TextElement) chain.getContentElement(mock)).getAsString());
		assertEquals("timeline", ((TextElement) chain.getContentElement(new TimelineIdentifier("x"))).getAsString());
		// Reuses link 2's own filter and swaps only its factory, so the mock now gets "replaced".
		chain.setFactory(2, chain.getFilter(2), constant("replaced"));
		assertEquals("replaced", ((TextElement) chain.getContentElement(mock)).getAsString());
		assertTrue(chain.accept(new TimelineIdentifier("y")));
	}

	@Test
	public void noAcceptingLinkAndNonFilterFactories() throws Exception {
		ContentFactoryChain chain = new ContentFactoryChain();
		chain.addFactory(new EchoFactory());
		TimelineIdentifier id = new TimelineIdentifier("lib");
		// The only link is EchoFactory, which turns down a TimelineIdentifier.
		assertFalse(chain.accept(id));
		try {
			chain.getContentElement(id);
			fail();
		} catch (ContentFactoryException e) {
			assertEquals("No accepting link found in the chain for " + id + " (" + TimelineIdentifier.class + ")",
				e.getMessage());
		}
		try {
			// The lambda is not a filter, so the add throws ClassCastException and the size stays
			// 1.
			chain.addFactory(constant("no filter"));
			fail();
		} catch (ClassCastException e) {
			assertEquals(1, chain.getSize());
		}
	}
}
