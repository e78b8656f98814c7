/*
 * Holds another identifier and exposes it to bean tools only as an ebcid: URL string, so
 * describing and populating it by property never deals with a nested identifier object.
 * contentIdentifier is listed as transient, so Cid2UrlConverter writes only
 * contentIdentifierAsString, and that property's setter rebuilds the wrapped identifier through
 * Url2CidConverter. wrap avoids double wrapping, and a conversion failure in either direction
 * leaves null instead of throwing.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.Collections;
import java.util.Set;

/**
 * Generate an "optional" reference to a ContentIdentifier --
 * the signature of the {@link OptionalIdentifier} is a {@link ContentIdentifier}:
 *   <blockquote><code>
 *      ...
 *      OptionalIdentifier moptcid = something.getReferenced();
 *      ...
 *   </code>
 *   </blockquote>
 * whereas the signature of the {@link ContentIdentifier} it wraps is a String:
 *   <blockquote><code>
 *      ...
 *      String mcidUrl = moptcid.getContentIdentifierAsString();
 *      ...
 *   </code>
 *   </blockquote>
 * This is a one-off class meant to solve a marshalling
 * problem with commons-beanutils.
 *
 */
public final class OptionalIdentifier implements ContentIdentifier
{
    /**
     * Public no-argument constructor for bean tools, which then set contentIdentifierAsString;
     * until that happens the wrapped identifier is null.
     */
    public OptionalIdentifier()
    {
    }
    
    /**
     * Private, so outside code builds instances through wrap or the bean constructor.
     */
    private OptionalIdentifier(ContentIdentifier cid)
    {
        _cid = cid;
    }

    public ContentIdentifier getContentIdentifier()
    {
        return _cid;
    }
    
    ///////////////////////////////////////////////////////////////////
    // From: ContentIdentifier, Object
    ///////////////////////////////////////////////////////////////////

    public boolean equals(Object that)
    {
        if (that instanceof OptionalIdentifier)
        {
            // Two empty beans are equal; an empty one equals no filled one.
            ContentIdentifier other = ((OptionalIdentifier) that).getContentIdentifier();
            return null == _cid ? null == other : _cid.equals(other);
        }
        else
        {
            return false;
        }
    }
    
    public int hashCode()
    {
        // A fixed string seed is XORed with the wrapped identifier's hash, matching equals, which
        // also looks only at the wrapped identifier; a new bean, still empty, has the seed alone.
        return "OptionalIdentifier".hashCode() ^ (null == _cid ? 0 : _cid.hashCode());
    }

    public String cacheKey()
    {
        // As for BaseContentIdentifier, the key is the ebcid: URL, which holds the wrapped
        // identifier's URL.
        try
        {
            return Cid2UrlConverter.convert(this);
        }
        catch (Exception e)
        {
            return toString();
        }
    }
    
    //////////////////////////////////////////////////////////////////////////
    // PUBLIC INTERFACE: Property access
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Return our contentIdentifier as a String so that it can be marshalled with
     * conventional mechanisms. For background, see comments at class level.
     */
    public String getContentIdentifierAsString()
    {
        try
        {
            return Cid2UrlConverter.convert(_cid);
        }
        catch (Exception e)
        {
            // Any failure, including a null wrapped identifier, yields null rather than an
            // exception.
            return null;
        }
    }
    
    /**
     * Take a Cid Url and deserialize it to the correct contentidentifier object.
     * @param url Cid2Url formatted String.
     */
    public void setContentIdentifierAsString(String url)
    {
        try
        {
            // A malformed URL or a failed rebuild leaves the wrapped identifier null.
            _cid = Url2CidConverter.convert(url);
        }
        catch (Exception e)
        {
            _cid = null;
        }
    }
    
    public Set transientBeanProperties()
    {
        // Keeps the raw identifier out of the converted URL; its string form is written instead.
        return _beanPropsToIgnore;
    }

    public static OptionalIdentifier wrap(ContentIdentifier cid)
    {
        if (null == cid)
        {
            return null;
        }
        else if (cid instanceof OptionalIdentifier)
        {
            // An existing OptionalIdentifier is returned as is, so wrapping twice still gives a
            // single layer.
            return (OptionalIdentifier) cid;
        }
        else
        {
            return new OptionalIdentifier(cid);
        }
    }
    
    /**
     * Immutable set shared by all instances.
     */
    private static final Set _beanPropsToIgnore = Collections.singleton("contentIdentifier");
    private ContentIdentifier _cid = null; // @see #getContentIdentifier
}
