package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Base class of the content elements: the identifier and a MIME type.
 */
public abstract class BaseContentElement implements ContentElement {

	protected BaseContentElement(ContentIdentifier id) {
		_id = id;
	}

	public ContentIdentifier getContentIdentifier() {
		return _id;
	}

	public String getMimeType() {
		return _mimeType;
	}

	public void setMimeType(String mimeType) {
		_mimeType = mimeType;
	}

	private ContentIdentifier _id = null;
	private String _mimeType = null;
}
