/*
 * Keeps binary content as bytes: the constructor reads the whole DataBody once, and getAsByteArray
 * returns that stored array, not a copy.
 */
package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.DataBody;

import java.io.IOException;

/**
 * Binary content, kept as the bytes of the body.
 */
public class BinaryElement extends BaseContentElement {

	public BinaryElement(ContentIdentifier id, DataBody body) throws IOException {
		super(id);
		_bytes = body.getAsByteArray();
	}

	public byte[] getAsByteArray() {
		return _bytes;
	}

	private byte[] _bytes = null;
}
