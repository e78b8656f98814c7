package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Identifies an assembly by its id.
 */
public interface AssemblyContentIdentifier extends ContentIdentifier
{
    public int getAssemblyId();
}
