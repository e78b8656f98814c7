/*
 * Checks the identifier classes. The cases cover URLIdentifier's parsed parts and query
 * parameters, MediaIdentifier equality, and resolving a RelativeLocationIdentifier against a base
 * URL. They also cover ListIdentifier's one-class and order rules, BatchIdentifier,
 * OptionalIdentifier wrapping and string marshalling, and equality of wrapper and keyed
 * identifiers. Many cases also check that equal identifiers share hash codes and cache keys, that
 * unequal ones get different keys, and that an identifier survives the trip to an ebcid: URL and
 * back.
 */
package com.elmerel.contentfactory.identifiers;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/**
 * The identifier types.
 */
public class IdentifierTypesTest {

	@Test
	public void urlIdentifierReadsItsParts() throws Exception {
		URLIdentifier url = new URLIdentifier("http://www.example.com/eb/page/1234?x=1&x=2&y=&z&n=7#ref");
		assertEquals("www.example.com", url.getHost());
		// The app is the first path segment, and the query stops before the # part.
		assertEquals("eb", url.getApp());
		assertEquals("/eb/page/1234", url.getPath());
		assertEquals("x=1&x=2&y=&z&n=7", url.getQuery());
		// Repeated names keep every value in order; y= gives an empty string, a bare z gives a
		// list holding null, and an absent w gives null.
		assertEquals(Arrays.asList(new String[] { "1", "2" }), url.getParameters("x"));
		assertEquals("", url.getParameter("y"));
		assertEquals(Arrays.asList(new String[] { null }), url.getParameters("z"));
		assertNull(url.getParameters("w"));
		assertEquals(7, url.getIntParameter("n"));
		// y's empty value falls back to the default 9, while an absent w with no default throws
		// NumberFormatException.
		assertEquals(9, url.getIntParameter("y", 9));
		try {
			url.getIntParameter("w");
			fail();
		} catch (NumberFormatException e) {
		}
		assertTrue(url.isExternal());
		// localhost counts as not external.
		assertFalse(new URLIdentifier("http://localhost/").isExternal());
		assertEquals("http://www.example.com/eb/page/1234?x=1&x=2&y=&z&n=7", url.getURLWithoutRef());
		// An identifier built without a URL reports an empty app.
		assertEquals("", new URLIdentifier().getApp());
		assertEquals(new URLIdentifier("http://h/a"), new URLIdentifier("http://h/a"));
		assertEquals("eb", new MediaIdentifier("/eb/picture", 3).getApp());
	}

	@Test
	public void mediaCompareAndKeyByPathAndId() throws Exception {
		MediaIdentifier picture = new MediaIdentifier("/eb/picture.jpg", 3);
		// Same id with a different path, then same path with a different id: both compare unequal.
		assertFalse(picture.equals(new MediaIdentifier("/eb/movie.mpg", 3)));
		assertFalse(picture.equals(new MediaIdentifier("/eb/picture.jpg", 4)));
		assertFalse(picture.cacheKey().equals(new MediaIdentifier("/eb/movie.mpg", 3).cacheKey()));
		MediaIdentifier copy = (MediaIdentifier) Url2CidConverter.convert(Cid2UrlConverter.convert(picture));
		assertEquals(picture, copy);
		assertEquals(picture.hashCode(), copy.hashCode());
		assertEquals(picture.cacheKey(), copy.cacheKey());
	}

	@Test
	public void relativeLocationsResolveAgainstTheirBase() throws Exception {
		URLIdentifier base = new URLIdentifier("http://h.com/a/b.html#old");
		// #new keeps the base's path and replaces its anchor, /c starts at the host root, and
		// d.html replaces the last path segment.
		assertEquals("http://h.com/a/b.html#new", new RelativeLocationIdentifier("#new").createURLIdentifier(base).toString());
		assertEquals("http://h.com/c", new RelativeLocationIdentifier("/c").createURLIdentifier(base).toString());
		assertEquals("http://h.com/a/d.html", new RelativeLocationIdentifier("d.html").createURLIdentifier(base).toString());
		assertEquals("new", new RelativeLocationIdentifier("#new").getAnchorLocation());
		assertNull(new RelativeLocationIdentifier("/c").getAnchorLocation());
	}

	@Test
	public void relativeLocationsKeepThePortAndIgnoreTheQuery() throws Exception {
		// The port survives, the slashes in next=/x/y are not taken as path, and a base with no
		// path resolves at the root.
		assertEquals("http://h.com:8080/c", new RelativeLocationIdentifier("/c").createURLIdentifier(new URLIdentifier("http://h.com:8080/a/b.html")).toString());
		assertEquals("http://h.com/a/e.html", new RelativeLocationIdentifier("e.html").createURLIdentifier(new URLIdentifier("http://h.com/a/b.html?next=/x/y")).toString());
		assertEquals("http://h.com/e.html", new RelativeLocationIdentifier("e.html").createURLIdentifier(new URLIdentifier("http://h.com")).toString());
	}

	@Test
	public void listsHoldOneClassAndBatchesAnyInOrder() {
		ListIdentifier list = new ListIdentifier();
		list.add(new MockContentIdentifier(1));
		try {
			// Rejected for differing from the class of the first element; the failed add does not
			// stop mock 2 from being added next.
			list.add(new TimelineIdentifier("t"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		list.add(new MockContentIdentifier(2));
		ListIdentifier reversed = new ListIdentifier();
		reversed.add(new MockContentIdentifier(2));
		reversed.add(new MockContentIdentifier(1));
		// The same elements in the other order are unequal and have different hash codes.
		assertFalse(list.equals(reversed));
		assertFalse(list.hashCode() == reversed.hashCode());
		BatchIdentifier batch = new BatchIdentifier();
		batch.add(new MockContentIdentifier(1));
		batch.add(new TimelineIdentifier("t"));
		// Batches accept mixed classes, and the returned identifier list is unmodifiable, as the
		// failing clear shows.
		assertEquals(new BatchIdentifier(batch.getContentIdentifiers()), batch);
		try {
			batch.getContentIdentifiers().clear();
			fail();
		} catch (UnsupportedOperationException e) {
		}
	}

	private static ListIdentifier list(int[] ids) {
		ListIdentifier list = new ListIdentifier();
		for (int i = 0; i < ids.length; i++) {
			list.add(new MockContentIdentifier(ids[i]));
		}
		return list;
	}

	@Test
	public void unequalListsAndBatchesHaveUnequalCacheKeys() throws Exception {
		ListIdentifier list = list(new int[] { 1, 2 });
		// Different lists give different summary keys, and equal lists built separately give the
		// same key.
		assertFalse(new SummaryIdentifier(list).cacheKey().equals(new SummaryIdentifier(list(new int[] { 3 })).cacheKey()));
		assertEquals(new SummaryIdentifier(list).cacheKey(), new SummaryIdentifier(list(new int[] { 1, 2 })).cacheKey());
		assertEquals(ListIdentifier.class, Url2CidConverter.convert(list.toString()).getClass());
		BatchIdentifier batch = new BatchIdentifier(Arrays.asList(new MockContentIdentifier(1), new MockContentIdentifier(2)));
		assertFalse(batch.cacheKey().equals(new BatchIdentifier(Arrays.asList(new MockContentIdentifier(1), new MockContentIdentifier(3))).cacheKey()));
		assertEquals(BatchIdentifier.class, Url2CidConverter.convert(batch.toString()).getClass());
	}

	@Test
	public void optionalIdentifiersConvertBackAndKeyByTheWrappedIdentifier() throws Exception {
		OptionalIdentifier optional = OptionalIdentifier.wrap(new TimelineIdentifier("Aa"));
		assertEquals(optional, Url2CidConverter.convert(Cid2UrlConverter.convert(optional)));
		// "Aa" and "BB" share String.hashCode 2112, so distinct keys here show that the key is not
		// built from that hash alone.
		assertFalse(optional.cacheKey().equals(OptionalIdentifier.wrap(new TimelineIdentifier("BB")).cacheKey()));
	}

	@Test
	public void optionalIdentifiersWrapOnceAndMarshalAsStrings() {
		TimelineIdentifier timeline = new TimelineIdentifier("lib");
		OptionalIdentifier optional = OptionalIdentifier.wrap(timeline);
		// Wrapping an OptionalIdentifier returns it unchanged, and wrapping null returns null.
		assertSame(optional, OptionalIdentifier.wrap(optional));
		assertNull(OptionalIdentifier.wrap(null));
		OptionalIdentifier copy = new OptionalIdentifier();
		copy.setContentIdentifierAsString(optional.getContentIdentifierAsString());
		assertEquals(optional, copy);
		assertEquals(optional.hashCode(), copy.hashCode());
		// An unparsable string leaves no wrapped identifier, which makes the copy equal to an
		// empty OptionalIdentifier.
		copy.setContentIdentifierAsString("nonsense");
		assertNull(copy.getContentIdentifier());
		assertEquals(new OptionalIdentifier(), copy);
		assertFalse(copy.equals(optional));
	}

	@Test
	public void wrappersCompareTheirDelegatesWithinTheirOwnClass() {
		MockContentIdentifier mock = new MockContentIdentifier(1);
		PageIdentifier page = new PageIdentifier(mock);
		page.setQuery("q");
		page.setAnchor("a");
		// Query and anchor are left out of PageIdentifier equality and hash code.
		assertEquals(new PageIdentifier(new MockContentIdentifier(1)), page);
		assertEquals(new PageIdentifier(mock).hashCode(), page.hashCode());
		// Wrappers of different classes stay unequal even around the same delegate.
		assertFalse(page.equals(new SummaryIdentifier(mock)));
		assertFalse(new SummaryIdentifier(mock).equals(new GistIdentifier(mock)));
		assertEquals(new GistIdentifier(mock), new GistIdentifier(new MockContentIdentifier(1)));
		assertFalse(new BaseContentIdentifierWrapper(mock).equals(page));
		assertFalse(new GistIdentifier(mock).equals(new GistIdentifier(new MockContentIdentifier(2))));
	}

	private static BaseAssetContentIdentifier asset(int id) {
		// Every call uses the same anonymous class, so two assets with equal ids can compare
		// equal.
		return new BaseAssetContentIdentifier(id) {};
	}

	private static BaseAssemblyContentIdentifier assembly(int id) {
		return new BaseAssemblyContentIdentifier(id) {};
	}

	@Test
	public void keyedIdentifiersCompareTheirKeys() {
		assertEquals(asset(4), asset(4));
		assertEquals(asset(4).hashCode(), asset(4).hashCode());
		assertFalse(asset(4).equals(asset(5)));
		BaseAssemblyContentIdentifier assembly = assembly(4);
		// The source library takes no part in equality, and an assembly does not equal an asset
		// with the same id.
		assembly.setSourceLibraryAsString("lib");
		assertEquals(assembly(4), assembly);
		assertFalse(assembly.equals(asset(4)));
		assertEquals(new HispanicaIdentifier(3), new HispanicaIdentifier(3));
		// Identifiers with the same number but different classes are unequal.
		assertFalse(new HispanicaIdentifier(3).equals(new IGuideIdentifier(3)));
		assertEquals(new IGuideIdentifier(3).hashCode(), new IGuideIdentifier(3).hashCode());
		assertFalse(new TimelineIdentifier("a").equals(new TimelineIdentifier("b")));
		assertEquals(FeaturesContentIdentifier.INSTANCE, new FeaturesContentIdentifier());
		assertFalse(new MockContentIdentifier(1).equals(new MockContentIdentifier(2)));
	}
}
