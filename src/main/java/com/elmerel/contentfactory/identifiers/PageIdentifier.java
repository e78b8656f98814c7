/*
 * Wrapper for a page view of a delegate, carrying an optional query string and anchor. Only the
 * delegate counts for equality and hashing, so pages that differ only in query or anchor are
 * equal.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Use this as the base class for encoding different kinds of "page" views for
 * content we have previously retrieved.
 * 
 */
public class PageIdentifier extends BaseContentIdentifierWrapper
{
    public PageIdentifier(ContentIdentifier delegate)
    {
        super(delegate);
    }
    
	public String getQuery()
	{
		return _query;
	}
	
	public void setQuery(String query)
	{
		_query = query;
	}
	
	public String getAnchor()
	{
		return _anchor;
	}
	
	public void setAnchor(String anchor)
	{
		_anchor = anchor;
	}
	
	public boolean equals(Object o)
	{
		boolean equals = false;
		if (o instanceof PageIdentifier)
		{
			// Query and anchor are not compared.
			equals = super.equals(o);
		}
		return equals;
	}
	
	public int hashCode()
	{
		// Same formula as the base wrapper; query and anchor are left out to match equals.
		int hash = getClass().getName().hashCode();
        hash ^= getDelegateContentIdentifier().hashCode();
		return hash;
	}
    
	private String _query = null;
	private String _anchor = null;
}
