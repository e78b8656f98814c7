/*
 * Checks, with JUnit 4, that Util.parseHtmlAsDom turns HTML holding named and numeric entities and
 * non-ASCII text into a DOM whose text nodes hold the decoded characters. It also checks that
 * ExtendedCharacterReader replaces known entities whether the text is read one char at a time, in
 * blocks or skipped, and that Util.assertNonNegative rejects only negatives. Each DOM case reads
 * the first text child of a tag through one helper.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * HTML to DOM, with entities replaced and non-ASCII text re-encoded as UTF-8.
 */
public class UtilTest {

	/**
	 * Takes the first element with the tag and its first child; if the tag is missing, item(0) is
	 * null and the call throws NullPointerException.
	 */
	private static String text(Document doc, String tag) {
		return doc.getElementsByTagName(tag).item(0).getFirstChild().getNodeValue();
	}

	@Test
	public void parsesHtmlWithEntitiesAndNonAsciiText() throws Exception {
		Document doc = Util.parseHtmlAsDom("<html><head><title>Caf&eacute; &amp; cr&#232;me</title></head>"
			+ "<body><p>&euro;5 &copy; na\u00efve \u65e5\u672c Q&A</p></body></html>");
		assertEquals("Caf\u00e9 & cr\u00e8me", text(doc, "title"));
		assertEquals("\u20ac5 \u00a9 na\u00efve \u65e5\u672c Q&A", text(doc, "p"));
	}

	@Test
	public void replacesKnownEntitiesAndPassesUnknownAndUnterminatedOnes() throws Exception {
		// &lt; and &gt; are expected to stay escaped, while the hex form &#x41;, unknown names and
		// a bare or unterminated ampersand pass through unchanged.
		String in = "&copy;&#169;&#8364;&euro; &lt;b&gt; &unknown; &#x41; AT&T and &";
		assertEquals("\u00a9\u00a9\u20ac\u20ac &lt;b&gt; &unknown; &#x41; AT&T and &",
			Util.consumeReader(new ExtendedCharacterReader(new StringReader(in))));
	}

	@Test
	public void blockReadsAndSkipsReplaceEntitiesToo() throws Exception {
		// BufferedReader pulls characters in blocks, so this covers the array read path rather
		// than single-char reads.
		assertEquals("caf\u00e9 \u20ac5 &lt;i&gt;",
			new BufferedReader(new ExtendedCharacterReader(new StringReader("caf&eacute; &euro;5 &lt;i&gt;"))).readLine());
		// skip(1) counts the whole &eacute; entity as one character, so the next read yields the è
		// from &egrave;.
		Reader skipped = new ExtendedCharacterReader(new StringReader("&eacute;&egrave;"));
		assertEquals(1, skipped.skip(1));
		assertEquals('\u00e8', skipped.read());
	}

	@Test
	public void leftPointingEntitiesPointLeft() throws Exception {
		assertEquals("a <- b -> c <-> d", text(Util.parseHtmlAsDom("<p>a &larr; b &rarr; c &harr; d</p>"), "p"));
		assertEquals("<= => <=> <x> <y>",
			text(Util.parseHtmlAsDom("<p>&lArr; &rArr; &hArr; &lang;x&rang; &lsaquo;y&rsaquo;</p>"), "p"));
	}

	@Test
	public void assertNonNegativeRejectsOnlyNegatives() {
		Util.assertNonNegative("size", 0);
		try {
			Util.assertNonNegative("size", -1);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("size must be non-negative, found -1", e.getMessage());
		}
	}
}
