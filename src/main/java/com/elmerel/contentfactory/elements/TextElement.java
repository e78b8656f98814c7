/*
 * Stores text content as one string; the DataBody constructor reads the body with getAsString and
 * hands the result to the String constructor, so both paths store text alike.
 */
package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.DataBody;

import java.io.IOException;

/**
 * Text content.
 */
public class TextElement extends BaseContentElement {

	public TextElement(ContentIdentifier id, String text) {
		super(id);
		_text = text;
	}

	/**
	 * Reads the body as text with its encoding.
	 */
	public TextElement(ContentIdentifier id, DataBody body) throws IOException {
		this(id, body.getAsString());
	}

	public String getAsString() {
		return _text;
	}

	private String _text = null;
}
