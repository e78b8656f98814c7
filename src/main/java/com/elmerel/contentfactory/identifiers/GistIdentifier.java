/*
 * Wrapper marking a gist view of a delegate; it equals only another GistIdentifier with an equal
 * delegate and hashes the class name XORed with the delegate's hash.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public class GistIdentifier extends BaseContentIdentifierWrapper
{
	public GistIdentifier(ContentIdentifier delegate)
	{
		super(delegate);
	}
	
	public boolean equals(Object o)
	{
		boolean equals = false;
		if (o instanceof GistIdentifier)
		{
			equals = super.equals(o);
		}
		return equals;
	}
	
	public int hashCode()
	{
		int hash = getClass().getName().hashCode();
        hash ^= getDelegateContentIdentifier().hashCode();
		return hash;
	}
	
}
