/*
 * Identifier for a timeline named by a library string, set through the constructor or the bean
 * setter so bean tools can rebuild it from the no-argument constructor. Equality compares the
 * library strings, and the hash is a fixed seed shifted two bits and XORed with the library
 * string's hash.
 */
package com.elmerel.contentfactory.identifiers;

/**
 * Identifies a timeline by a String indicating its library.
 */
public class TimelineIdentifier extends BaseContentIdentifier
{
    public TimelineIdentifier()
    {
        super();
    }

    public TimelineIdentifier(String library)
    {
        super();
        _library = library;
    }

	public boolean equals(Object o)
	{
		boolean equals = false;

		if (o instanceof TimelineIdentifier)
		{
			equals = (this.getLibraryStr()
			        .equals(((TimelineIdentifier)o).getLibraryStr()));
		}
		return equals;
	}
	
	public int hashCode()
	{
		// Both equals and hashCode call into the library string, so they need it to be non-null.
		int hash = "TimelineIdentifier".hashCode();
		hash <<= 2;
		hash ^= (getLibraryStr()).hashCode();
		return hash;
	}

    public String getLibraryStr()
    {
        return _library;
    }
    
    public void setLibraryStr(String libraryStr)
    {
        _library = libraryStr;
    }

    private String _library = null;

}
