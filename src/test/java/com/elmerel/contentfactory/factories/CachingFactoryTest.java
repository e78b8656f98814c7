/*
 * Checks that CachingFactory serves repeat requests for equal identifiers from a named cache
 * region until the entry's TTL passes. It also checks that cached HTML comes back wrapped in
 * marker comments and that fresh content is still returned when the cache key cannot be built.
 * Finally it checks that CachingContentFactory keeps only the most recently used identifiers up to
 * its capacity. EchoFactory's output carries a call count, so each expected string shows whether a
 * request reached it.
 */
package com.elmerel.contentfactory.factories;

import static org.junit.Assert.*;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.EchoFactory;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;

import org.junit.Test;

/**
 * Time-to-live caching in named regions, and LRU caching.
 */
public class CachingFactoryTest {

	private static String text(Object element) {
		return ((TextElement) element).getAsString();
	}

	@Test
	public void entriesLiveUntilTheirTtlHasPassed() throws Exception {
		EchoFactory echo = new EchoFactory();
		CachingFactory factory = new CachingFactory(echo);
		factory.setCacheName("ttl");
		MockContentIdentifier id = new MockContentIdentifier(1);
		assertEquals("<echo calls=\"1\">1</echo>", text(factory.getContentElement(id)));
		// A new but equal identifier still gets calls="1", so lookups go by the identifier's key,
		// not by the instance.
		assertEquals("<echo calls=\"1\">1</echo>", text(factory.getContentElement(new MockContentIdentifier(1))));
		factory.setTtl(0);
		factory.setCacheName("expired");
		// With a TTL of 0 in a fresh region, the counts 2 then 3 show that every request reaches
		// the echo factory.
		assertEquals("<echo calls=\"2\">1</echo>", text(factory.getContentElement(id)));
		assertEquals("<echo calls=\"3\">1</echo>", text(factory.getContentElement(id)));
		assertTrue(factory.accept(id));
	}

	@Test
	public void htmlIsStoredAndReturnedInsideComments() throws Exception {
		CachingFactory factory = new CachingFactory(id -> new HtmlElement(id, "<p>hi</p>"));
		factory.setCacheName("html");
		String first = text(factory.getContentElement(new MockContentIdentifier(2)));
		assertTrue(first, first.matches("<!-- cacheFactory wrappedFactory=\"class .*\" --><!-- Generated .* --><p>hi</p><!-- /cacheFactory -->"));
		// The second fetch returns the same Generated comment as the first, so it came from the
		// cache.
		assertEquals(first, text(factory.getContentElement(new MockContentIdentifier(2))));
	}

	@Test
	public void acceptNeedsAFilterAndCacheFailuresNeverReachTheCaller() throws Exception {
		try {
			// A CachingFactory built without a wrapped factory has no filter, and accept throws
			// NullPointerException.
			new CachingFactory().accept(new MockContentIdentifier());
			fail();
		} catch (NullPointerException e) {
		}
		CachingFactory factory = new CachingFactory(id -> new TextElement(id, "fresh"));
		try {
			factory.accept(new MockContentIdentifier());
			fail();
		} catch (IllegalArgumentException e) {
		}
		// cacheKey throws here; the expected "fresh" result shows that the wrapped factory is
		// still asked and the error never reaches the caller.
		ContentIdentifier unkeyable = new MockContentIdentifier() {
			public String cacheKey() {
				throw new IllegalStateException("no key");
			}
		};
		assertEquals("fresh", text(factory.getContentElement(unkeyable)));
	}

	@Test
	public void lruCacheAsksTheFactoryOncePerRecentIdentifier() throws Exception {
		EchoFactory echo = new EchoFactory();
		CachingContentFactory factory = new com.elmerel.contentfactory.CachingContentFactory(echo, echo, 2);
		// With capacity 2, ids 1 and 2 miss, 1 hits, 3 misses, 1 hits and 2 misses again, giving
		// four echo calls.
		int[] ids = { 1, 2, 1, 3, 1, 2 };
		for (int i = 0; i < ids.length; i++) {
			factory.getContentElement(new MockContentIdentifier(ids[i]));
		}
		// 2 was evicted by 3 while 1 stayed recently used
		assertEquals(4, echo._calls);
		assertTrue(factory.accept(new MockContentIdentifier(9)));
	}
}
