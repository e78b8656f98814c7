/*
 * Checks Cid2UrlConverter and Url2CidConverter. An identifier becomes an ebcid: URL made of its
 * class name plus its form-encoded bean properties, and converts back to an equal identifier, even
 * with characters above 0xff. Attribute strings and ? splits parse as expected, a # part becomes a
 * page anchor, and URLs without the prefix are rejected. Simple checks that equality and hash code
 * follow the URL.
 */
package com.elmerel.contentfactory.identifiers;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

/**
 * Identifiers to and from ebcid: URLs.
 */
public class EbcidUrlTest {

	private static final String TIMELINE = "ebcid:com.elmerel.contentfactory.identifiers.TimelineIdentifier";

	/** A simple identifier whose equality follows its ebcid: URL. */
	public static class Simple extends BaseSimpleContentIdentifier {
		private String _name = null;

		public String getName() {
			return _name;
		}

		public void setName(String name) {
			_name = name;
		}
	}

	@Test
	public void urlsEncodeTheBeanPropertiesAndConvertBack() throws Exception {
		TimelineIdentifier timeline = new TimelineIdentifier("a b&c");
		// The space becomes + and & becomes %26; toString and cacheKey both return this same URL.
		assertEquals(TIMELINE + "?libraryStr=a+b%26c", Cid2UrlConverter.convert(timeline));
		assertEquals(Cid2UrlConverter.convert(timeline), timeline.toString());
		assertEquals(timeline.toString(), timeline.cacheKey());
		// A null property is written as a bare name with no =.
		assertEquals(TIMELINE + "?libraryStr", Cid2UrlConverter.convert(new TimelineIdentifier()));
		assertEquals("a b&c", ((TimelineIdentifier) Url2CidConverter.convert(TIMELINE + "?libraryStr=a+b%26c")).getLibraryStr());
		URLIdentifier url = new URLIdentifier("http://h/p?q=1");
		// The listed property names are left out, so only URL remains, written with lowercase hex
		// escapes.
		assertEquals("ebcid:com.elmerel.contentfactory.identifiers.URLIdentifier?URL=http%3a%2f%2fh%2fp%3fq%3d1",
			Cid2UrlConverter.convert(url, java.util.Arrays.asList(new String[] {
				"queryStringParameterMap", "host", "app", "path", "query", "external", "URLWithoutRef" })));
	}

	@Test
	public void charactersAbove0xffComeBackEqual() throws Exception {
		TimelineIdentifier timeline = new TimelineIdentifier("Bob\u2019s caf\u00e9 \u2014 5\u20ac a\u0300");
		// Characters above 0xff are written as %u with four hex digits, while é, being below
		// 0x100, stays literal.
		assertEquals(TIMELINE + "?libraryStr=Bob%u2019s+caf\u00e9+%u2014+5%u20ac+a%u0300", timeline.toString());
		assertEquals(timeline, Url2CidConverter.convert(timeline.toString()));
	}

	@Test
	public void attributesSplitAndPageIdentifiers() throws Exception {
		// b= gives an empty string, a bare c maps to null, and d's value is decoded.
		Map attributes = Url2CidConverter.parseAttributes("a=1&b=&c&d=x%26y+z");
		assertEquals(4, attributes.size());
		assertEquals("1", attributes.get("a"));
		assertEquals("", attributes.get("b"));
		assertTrue(attributes.containsKey("c") && null == attributes.get("c"));
		assertEquals("x&y z", attributes.get("d"));
		assertTrue(Url2CidConverter.parseAttributes(null).isEmpty());
		// Only the first ? splits; with none, the second slot is null.
		assertArrayEquals(new String[] { "x", "y?z" }, Url2CidConverter.splitOnQuestionMark("x?y?z"));
		assertArrayEquals(new String[] { "x", null }, Url2CidConverter.splitOnQuestionMark("x"));
		PageIdentifier page = Url2CidConverter.convertToPageIdentifier(TIMELINE + "?libraryStr=x#top", "lib");
		assertEquals(new TimelineIdentifier("x"), page.getDelegateContentIdentifier());
		assertEquals("top", page.getAnchor());
		assertEquals("lib", page.getLibraryName());
	}

	@Test
	public void urlsWithoutThePrefixAreRejected() throws Exception {
		// One string is shorter than the prefix and the other has a different scheme; both throw.
		String[] urls = { "eb", "http:com.elmerel.contentfactory.identifiers.TimelineIdentifier" };
		for (int i = 0; i < urls.length; i++) {
			try {
				Url2CidConverter.convert(urls[i]);
				fail(urls[i]);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().startsWith("URL must start with \"ebcid:\""));
			}
		}
	}

	@Test
	public void simpleIdentifiersAreEqualByTheirUrls() {
		Simple a = new Simple();
		Simple b = new Simple();
		a.setName("n");
		b.setName("n");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		b.setName("m");
		assertFalse(a.equals(b));
		assertFalse(a.equals("n"));
	}
}
