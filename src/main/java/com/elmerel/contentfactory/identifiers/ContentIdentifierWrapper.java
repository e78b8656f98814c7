package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Identifies a view of the content of another (delegate) identifier.
 */
public interface ContentIdentifierWrapper extends ContentIdentifier
{
    public ContentIdentifier getDelegateContentIdentifier();
}
