package com.elmerel.contentfactory;

import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;

/**
 * Test helper: answers MockContentIdentifiers with XML holding the prefix, the id and the count of calls.
 */
public class EchoFactory implements ContentFactory, ContentIdentifierFilter {

	public int _calls = 0;
	private String _prefix = "";

	public void setPrefix(String prefix) {
		_prefix = prefix;
	}

	public boolean accept(ContentIdentifier id) {
		return id instanceof MockContentIdentifier;
	}

	public ContentElement getContentElement(ContentIdentifier id) {
		_calls++;
		return new XmlElement(id, "<echo calls=\"" + _calls + "\">" + _prefix + ((MockContentIdentifier) id).getId() + "</echo>");
	}
}
