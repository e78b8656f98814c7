/*
 * Holds a message's headers in a map keyed by upper-cased name, so lookups by any letter case
 * reach the same entry. addHeader adds values to an existing header, while setHeader replaces it
 * outright, and getHeaderValue and getHeaderNames read the map back.
 */
package com.elmerel.contentfactory;

import java.util.HashMap;

class BaseMessage {

	// PUBLIC API /////////////////////////////////////////////////////////////

	/**
	 * @return the get cache key for this message.  By default, this method
	 * returns <code>toString()</code>.  Subclasses may override this method
	 * to provide a more efficient way of looking up the key (instead of
	 * storing the key in the object, the derived class can compute the
	 * cache key only when it is needed)
	 */
	public String cacheKey() {
		return toString();
	}

	/**
	 * Gets the value of the header with the supplied name.
	 *
	 * @param name the name of the header to retrieve
	 *
	 * @return the value of the header
	 */
	public String getHeaderValue(String name) {
		// Lookup uses name.toUpperCase(), but storing uses the Header's own getUpperName(), so the
		// two must agree or added headers are never found. A null name throws NullPointerException
		// here.
		Header header = (Header) _headers.get(name.toUpperCase());
		if (null == header) {
			return null;
		}
		else {
			return header.getValue();
		}
	}

	/**
	 * Gets the full set of headers for this element.
	 *
	 * @return a String array containing the names of the headers in this
	 * message.
	 */
	public String[] getHeaderNames() {
		return NameMultivaluePair.getNVPNames(_headers);
	}

	/**
	 * Adds a value with the supplied name to this set of headers.
	 *
	 * @param name the name of the new header
	 * @param value the value of the new header
	 */
	public void addHeader(String name, String value) {
		Header header = (Header) _headers.get(name.toUpperCase());
		if (null == header) {
			header = new Header(name, value);
			_headers.put(header.getUpperName(), header);
		}
		else {
			// A repeated name does not create a second entry: the value is added to the existing
			// Header, so adding "Accept" twice keeps one map entry.
			header.addValue(value);
		}
	}


	/**
	 * Sets the value of the header.
	 *
	 * @param name the name of the header to update
	 * @param value the new header value
	 */
	public void setHeader(String name, String value) {
		// Unlike addHeader, this discards any values already held under the name.
		Header header = new Header(name, value);
		_headers.put(header.getUpperName(), header);
	}


	// PROTECTED CONSTRUCTORS /////////////////////////////////////////////////

	protected BaseMessage() {}


	// ATTRIBUTES /////////////////////////////////////////////////////////////

	private HashMap _headers = new HashMap();
}
