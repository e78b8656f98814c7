/*
 * Marks text content as XML; both constructors only delegate to TextElement, so this class adds
 * nothing but its type.
 */
package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.DataBody;

import java.io.IOException;

/**
 * XML content.
 */
public class XmlElement extends TextElement {

	public XmlElement(ContentIdentifier id, String text) {
		super(id, text);
	}

	public XmlElement(ContentIdentifier id, DataBody body) throws IOException {
		super(id, body);
	}
}
