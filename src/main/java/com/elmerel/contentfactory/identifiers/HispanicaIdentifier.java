/*
 * Final identifier keyed by one integer id fixed in the constructor; only code in the same package
 * can change it later through the protected setter. Equality compares only the ids of two
 * HispanicaIdentifier instances.
 */
package com.elmerel.contentfactory.identifiers;

public final class HispanicaIdentifier extends BaseContentIdentifier
{
    public HispanicaIdentifier(int hispanicaId)
    {
        setHispanicaId(hispanicaId);
    }
    
    public int getHispanicaId()
    {
        return _hispanicaId;
    }
    
    public boolean equals(Object o)
    {
        boolean equals = false;
        if (o instanceof HispanicaIdentifier)
        {
            equals = getHispanicaId() == ((HispanicaIdentifier) o).getHispanicaId();
        }
        return equals;
    }
    
    public int hashCode()
    {
        // A fixed string seed is shifted left two bits and then XORed with the id; for example, id
        // 0 gives the shifted seed itself.
        int hash = "HispanicaIdentifier".hashCode();
        hash <<= 2;
        hash ^= getHispanicaId();
        return hash;
    }
    
    protected void setHispanicaId(int hispanicaId)
    {
        _hispanicaId = hispanicaId;
    }
    
    private int _hispanicaId = -1;
}
