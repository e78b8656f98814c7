/*
 * Marks text content as HTML; both constructors only delegate to TextElement, which stores the
 * string or reads it from the body.
 */
package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.DataBody;

import java.io.IOException;

/**
 * HTML content.
 */
public class HtmlElement extends TextElement {

	public HtmlElement(ContentIdentifier id, String text) {
		super(id, text);
	}

	public HtmlElement(ContentIdentifier id, DataBody body) throws IOException {
		super(id, body);
	}
}
