/*
 * Final identifier keyed by one integer id set in the constructor; only same-package code can
 * change it afterwards through the protected setter. Two IGuideIdentifier instances are equal when
 * their ids match.
 */
package com.elmerel.contentfactory.identifiers;

public final class IGuideIdentifier extends BaseContentIdentifier
{
    public IGuideIdentifier(int iguideId)
    {
        setIGuideId(iguideId);
    }
    
    public int getIGuideId()
    {
        return _iguideId;
    }
    
    ///////////////////////////////////////////////////////////////////
    // From: ContentIdentifier, Object
    ///////////////////////////////////////////////////////////////////

    public boolean equals(Object o)
    {
        boolean equals = false;
        if (o instanceof IGuideIdentifier)
        {
            equals = getIGuideId() == ((IGuideIdentifier) o).getIGuideId();
        }
        return equals;
    }
    
    public int hashCode()
    {
        // A literal string seeds the hash, so the value does not depend on the class's runtime
        // name; the seed is shifted two bits left before the id is XORed in.
        int hash = "IGuideIdentifier".hashCode();
        hash <<= 2;
        hash ^= getIGuideId();
        return hash;
    }

    ///////////////////////////////////////////////////////////////////
    // Implementation details
    ///////////////////////////////////////////////////////////////////
    
    protected void setIGuideId(int iguideId)
    {
        _iguideId = iguideId;
    }
    
    /**
     * The constructor always overwrites this -1, since it is the only way to build an instance.
     */
    private int _iguideId = -1;
}
