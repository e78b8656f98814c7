/*
 * Tests the message classes directly, without a channel: how a Request splits its URI and joins
 * its raw query with added parameters, header lookup by name, DataBody conversions and
 * serialization, NameMultivaluePair equality, and the message, toString and trace of
 * ContentFactoryException.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * Requests, headers, bodies, name/values pairs and the exception.
 */
public class MessagesTest {

	@Test
	public void requestQueryStringJoinsTheRawStringAndTheParameters() {
		// The URI splits at its first '?', so the second one stays in the query; the port is
		// expected to default to 80.
		Request req = new Request("/a?x=1&flag&next=/b?c");
		assertEquals("/a", req.getPath());
		assertEquals(80, req.getPort());
		req.addParameter("z", "2");
		req.addParameter("z", null);
		// Added parameters follow the raw query, and a null value writes only the bare name.
		assertEquals("x=1&flag&next=/b?c&z=2&z", req.getQueryString());
		assertEquals("1", req.getQueryParameter("x"));
		assertEquals("2", req.getQueryParameter("z"));
		// A name without '=' gives an empty string, and an absent name gives null.
		assertEquals("", req.getQueryParameter("flag"));
		assertNull(req.getQueryParameter("w"));
		// setParameter replaces every value added for the name.
		req.setParameter("z", "3");
		assertArrayEquals(new String[] { "3" }, req.getParameterValues("z"));
		Request plain = new Request("/p");
		plain.setParameter("z", "3");
		// Without a raw query the string starts directly with the parameters, with no leading '&'.
		assertEquals("z=3", plain.getQueryString());
	}

	@Test
	public void queryParametersMatchWholeNames() {
		Request req = new Request("/p?pid=3&id=7&flag");
		// id must not match inside pid, and neither d nor fla may match just a suffix or prefix of
		// a name.
		assertEquals("7", req.getQueryParameter("id"));
		assertEquals("", req.getQueryParameter("flag"));
		assertNull(req.getQueryParameter("d"));
		assertNull(req.getQueryParameter("fla"));
	}

	@Test
	public void headersAreFoundByAnyLetterCase() {
		Response res = new Response();
		res.addHeader("Accept", "a");
		res.addHeader("ACCEPT", "b");
		// Lookup ignores letter case and returns the first value; the name list keeps the spelling
		// added first, and setHeader replaces the values under any case.
		assertEquals("a", res.getHeaderValue("accept"));
		assertArrayEquals(new String[] { "Accept" }, res.getHeaderNames());
		res.setHeader("accept", "c");
		assertEquals("c", res.getHeaderValue("Accept"));
		assertNull(res.getHeaderValue("Content-Type"));
	}

	@Test
	public void bodiesConvertBetweenForms() throws Exception {
		DataBody body = new DataBody();
		body.setAsString("caf\u00e9");
		// A body made without an encoding is expected to store its string as UTF-8 bytes.
		assertArrayEquals("caf\u00e9".getBytes("UTF-8"), body.getAsByteArray());
		body = new DataBody("ISO8859_1");
		body.setAsInputStream(new ByteArrayInputStream("caf\u00e9".getBytes("ISO8859_1")));
		assertEquals("caf\u00e9", body.getAsString());
		assertEquals("caf\u00e9", body.getAsString("UTF8"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(body);
		DataBody copy = (DataBody) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("caf\u00e9", copy.getAsString("ISO8859_1"));
	}

	private static DataBody copy(DataBody body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(body);
		return (DataBody) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void bodiesCanBeReadAndSerializedAgain() throws Exception {
		DataBody body = new DataBody();
		body.setAsString("caf\u00e9 \u20ac");
		// Reading the bytes twice gives equal arrays, so reading does not use up the body.
		assertArrayEquals(body.getAsByteArray(), body.getAsByteArray());
		body.setAsInputStream(new ByteArrayInputStream("caf\u00e9".getBytes("UTF-8")));
		// Serializing a body filled from a stream must leave it readable afterwards.
		copy(body);
		assertEquals("caf\u00e9", body.getAsString());
		body = new DataBody();
		body.setEncoding("ISO8859_1");
		body.setAsString("na\u00efve");
		// An encoding set before the string survives serialization, so the copy decodes the ï
		// without an argument.
		assertEquals("na\u00efve", copy(body).getAsString());
	}

	@Test
	public void pairsCompareNamesAndValues() {
		NameMultivaluePair pair = new NameMultivaluePair("n", new String[] { "a", null, "a" });
		assertEquals(Arrays.asList(new String[] { "a", null, "a" }), Arrays.asList(pair.getValues()));
		NameMultivaluePair same = new NameMultivaluePair("n", "a");
		same.addValue(null);
		same.addValue("a");
		// Equality and the hash cover the name and the values in order, nulls and duplicates
		// included.
		assertEquals(pair, same);
		assertEquals(pair.hashCode(), same.hashCode());
		assertFalse(pair.equals(new NameMultivaluePair("n", "a")));
		assertFalse(pair.equals(null));
		assertFalse(pair.equals("n"));
		HashMap map = new HashMap();
		map.put("N", pair);
		// Names come from the pairs themselves, not from the map keys: key N yields n.
		assertArrayEquals(new String[] { "n" }, NameMultivaluePair.getNVPNames(map));
	}

	@Test
	public void exceptionsShowTheNestedException() {
		ContentFactoryException e = new ContentFactoryException(new IOException("boom"));
		// With only a nested exception, the message is the simple class name, and toString appends
		// the nested exception's own toString.
		assertEquals("ContentFactoryException", e.getMessage());
		assertEquals(ContentFactoryException.class.getName() + ": ContentFactoryException java.io.IOException: boom", e.toString());
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		assertTrue(trace.toString().contains("The underlying exception: " + System.lineSeparator() + "java.io.IOException: boom"));
		assertEquals(ContentFactoryException.class.getName() + ": plain", new ContentFactoryException("plain").toString());
	}
}
