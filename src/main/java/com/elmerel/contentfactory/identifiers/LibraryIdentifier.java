package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Identifies content that belongs to a named library.
 */
public interface LibraryIdentifier extends ContentIdentifier
{
    public String getLibraryName();
}
