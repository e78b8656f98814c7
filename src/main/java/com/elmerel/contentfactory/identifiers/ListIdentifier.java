/*
 * Ordered list of identifiers that all share the runtime class of the first one added, or a
 * subclass of it. add enforces this rule, get and size read the list, and equals and hashCode walk
 * the elements in order.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Use this to pass pre-built homogeneous lists of contentIdentifiers.
 * 
 * <p>Use the add(cid) to build up the list.
 * @see #get(int)
 * @see #size()
 */
public class ListIdentifier extends BaseContentIdentifier
{
    public ListIdentifier()
    {
        _list = new ArrayList();
    }
    
    public void add(ContentIdentifier cid)
    {
        if (_list.size() > 0)
        {
            // The first element's class sets the rule for the rest: a subclass instance passes
            // isInstance, while a superclass or an unrelated type is rejected; a null cid is
            // accepted only while the list is empty.
            if (!_list.get(0).getClass().isInstance(cid))
            {
                throw new IllegalArgumentException("arg type (" +
                                                   cid.getClass().getName() +
                                                   ") not same as previous (" +
                                                   _list.get(0).getClass().getName());
            }
        }
        _list.add(cid);
    }
    
    public int size()
    {
        return _list.size();
    }
    
    public ContentIdentifier get(int i)
    {
        return (ContentIdentifier) _list.get(i);
    }

    /**
     * The elements in order, as a read-only bean property, so that the ebcid: URL, and with it the
     * cache key, tells unequal lists apart.
     */
    public List getContentIdentifiers()
    {
        return Collections.unmodifiableList(_list);
    }
    
    public int hashCode()
    {
        int hashCode = getClass().getName().hashCode();
        // Shifting after each XOR makes order matter; for example, one element gives (classHash ^
        // h0) << 2, and with many elements the early bits shift out of the int.
        for (int i = 0; i < size(); i++)
        {
            hashCode ^= get(i).hashCode();
            hashCode <<= 2;
        }
        return hashCode;
    }
    
    public boolean equals(Object o)
    {
        // The flag starts true and is cleared on the first mismatch, which also ends the loop
        // early.
        boolean equals = true;
        if (o instanceof ListIdentifier)
        {
            ListIdentifier lid = (ListIdentifier) o;
            if (lid.size() == this.size())
            {
                for (int i = 0; i < this.size() && equals; i++)
                {
                	// The other list's element is the receiver here, so its equals decides each
                	// comparison.
                	equals = lid.get(i).equals(this.get(i));
                }
            }
            else
            {
                equals = false;
            }
        }
        else
        {
            equals = false;
        }
        
        return equals;
    }
    
    private List _list = null;
}
