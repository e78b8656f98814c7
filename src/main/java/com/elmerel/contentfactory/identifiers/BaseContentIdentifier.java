/*
 * Root of the identifier types: it fixes the string form as the ebcid: URL produced by
 * Cid2UrlConverter, reuses that string as the cache key, and forces each subclass to supply its
 * own equals and hashCode. By default no bean property is kept out of the conversion.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Set;

public abstract class BaseContentIdentifier implements ContentIdentifier
{

    /**
     * Returns a String value. By default, this is the displayable url form.
     */
    @Override
	public String cacheKey()
    {
        // Because toString goes through the URL converter, the cache key depends on every readable
        // bean property not listed as transient.
        return toString();
    }

    @Override
	public abstract boolean equals(Object obj);

    @Override
	public abstract int hashCode();

    /**
     * Returns a String in the EBCID URL format.
     */
    @Override
	public String toString()
    {
        try
        {
            // Any of the three reflection failures during bean introspection falls back to
            // Object's class-name-and-hash form, so toString never throws these checked
            // exceptions.
            return Cid2UrlConverter.convert(this);
        }
        catch (IllegalAccessException e)
        {
            return super.toString();
        }
        catch (InvocationTargetException e)
        {
            return super.toString();
        }
        catch (NoSuchMethodException e)
        {
            return super.toString();
        }
    }

    /**
     * Returns an empty set.
     */
    @Override
    public Set transientBeanProperties()
    {
        // An empty set means every readable bean property is written to the URL.
        return Collections.EMPTY_SET;
    }
    
	private static final long serialVersionUID = -1750142832010844315L;

}
