/*
 * Holds an ordered, possibly mixed-type list of identifiers that grows only through add. Callers
 * read it through an unmodifiable view, and equality and hashing follow List semantics over the
 * elements in order.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Use this to pass pre-built heterogeneous lists of ContentIdentifier objects
 * into a method.
 * 
 * <p>
 * Note that this class lacks a corresponding "setList" and/or setCount method, as these
 * should be inferred from the "contents" of this class, not explicitly set.
 * <p>
 * e.g.,<pre>
 *      Iterator i = batchIdentifier.getContentIdentifiers().iterator();
 *      while (i.hasNext())
 *      {
 *          ContentIdentifier cid = (ContentIdentifier) i.next();
 *          String cidStr = Cid2UrlConverter.convert(cid);
 *          ...
 *      }
 * </pre>
 * <p>
 * The order in which the identifiers are retrieved are the same as the order in which they were added or the order of creation.
 * 
 */
public class BatchIdentifier extends BaseContentIdentifier
{
	public BatchIdentifier()
	{
		// Raw list; element types are never checked.
		_ids = new ArrayList();
	}
	
	public BatchIdentifier(List cids)
	{
		// Copying the list means later changes to the caller's list do not affect this batch,
		// though the identifiers themselves are shared.
		_ids = new ArrayList(cids);
	}
	
	public void add(ContentIdentifier cid)
	{
		_ids.add(cid);
	}
	
	public int size()
	{
		return _ids.size();
	}

	public List getContentIdentifiers()
	{
		// The view reflects later adds but rejects any change made through it.
		return Collections.unmodifiableList(_ids);
	}

	public boolean equals(Object o)
	{
		boolean equals = false;
		if (o instanceof BatchIdentifier)
		{
			List ours = this.getContentIdentifiers();
			List theirs = ((BatchIdentifier) o).getContentIdentifiers();
			// List.equals compares element by element in order, so the same identifiers in another
			// order are unequal.
			equals = ours.equals(theirs);
		}
		return equals;
	}
	
	public int hashCode()
	{
		int hashCode = getClass().getName().hashCode();
        // XOR mixes the class name hash with List.hashCode, which itself depends on element order.
        hashCode ^= getContentIdentifiers().hashCode();
		return hashCode;
	}
	
	private ArrayList _ids = null;
}
