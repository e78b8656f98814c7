/*
 * Test double keyed by an integer id that defaults to -1; two mocks are equal when their ids
 * match, and the hash mixes the class name with the id.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * This class is a concrete content ID class to act as mock for testing.
 * 
 */
public class MockContentIdentifier extends BaseContentIdentifier
        implements ContentIdentifier
{
    public MockContentIdentifier()
    {
        this(-1);
    }
    
    public MockContentIdentifier(int id)
    {
        _id = id;
    }
    
    public int getId()
    {
        return _id;
    }
    
    ///////////////////////////////////////////////////////////////////
    // From: Object
    ///////////////////////////////////////////////////////////////////

    public boolean equals(Object o)
    {
        boolean equals = false;
        if (o instanceof MockContentIdentifier)
        {
            equals = getId() == ((MockContentIdentifier) o).getId();
        }
        return equals;
    }
    
    public int hashCode()
    {
        // Example: id 3 gives (nameHash << 2) ^ 3; the shift drops the top two bits of the name
        // hash.
        int hashCode = getClass().getName().hashCode();
        hashCode <<= 2;
        hashCode ^= getId();
        return hashCode;
    }
    
    private int _id = -1;

}
