/*
 * Wraps another identifier as a delegate and tags it with an optional library name. Equality and
 * hashing depend on the runtime class and the delegate; the library name is ignored.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Use this as the base class for encoding different kinds of "page" views for
 * content we have previously retrieved.
 * 
 */
public class BaseContentIdentifierWrapper extends BaseContentIdentifier
        implements ContentIdentifier, ContentIdentifierWrapper, LibraryIdentifier
{
    public BaseContentIdentifierWrapper(ContentIdentifier delegate)
    {
        // equals and hashCode both call into the delegate, so they need it to be non-null.
        _delegate = delegate;
    }
    
    public ContentIdentifier getDelegateContentIdentifier()
    {
        return _delegate;
    }
    
    public String getLibraryName()
    {
        return _libraryName;
    }

    public void setLibraryName(String libraryName)
    {
        _libraryName = libraryName;
    }
    
    public boolean equals(Object o)
    {
        boolean equals = false;
        if (null != o && o.getClass() == getClass())
        {
            // Accepts only a wrapper of the same class, as the hash mixes in the class name, and
            // compares the delegates.
            equals = getDelegateContentIdentifier().equals(
                    ((BaseContentIdentifierWrapper) o).getDelegateContentIdentifier());
        }
        return equals;
    }
    
    public int hashCode()
    {
        int hash = getClass().getName().hashCode();
        // XOR with the class name hash makes wrappers of different classes around the same
        // delegate, which are unequal, usually hash differently.
        hash ^= getDelegateContentIdentifier().hashCode();
        return hash;
    }
    
    private ContentIdentifier _delegate = null;
    private String _libraryName = null;
    
}
