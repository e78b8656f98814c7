/*
 * Gives simple identifiers their equals and hashCode by converting them to the ebcid: URL and
 * comparing the strings. The URL begins with the class name and lists every non-transient bean
 * property, so two identifiers are equal exactly when they share a class and the same written
 * property values. When reflection fails, equality falls back to identity and the hash falls back
 * to the class hash, so an object still equals itself and hashes the same each time.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.lang.reflect.InvocationTargetException;

/**
 * Super class for (ONLY) those simple subclasses of ContentIdentifiers that do not require/support <BR> <UL>
 * <LI>a LibraryPath, or
 * <LI>a QueryString,
 * </UL> We use this as a short cut for implementing equals and hashCode by taking the conversion of the
 * ContentIdentifier to the EBCID URL, and equating on the Strings so produced.
 * 
 */
public abstract class BaseSimpleContentIdentifier extends BaseContentIdentifier
{

    public boolean equals(Object that)
    {
        // Equal when both produce the same EBCID URL, which includes the class name.
        // If the conversion fails, fall back to identity.
        if (that instanceof ContentIdentifier)
        {
            try
            {
                // The other side can be any ContentIdentifier; it is converted using its own
                // transient-property set.
                return Cid2UrlConverter.convert(this).equals(
                        Cid2UrlConverter.convert((ContentIdentifier) that));
            }
            catch (IllegalAccessException e)
            {
                // Identity is the one comparison left that still agrees with the failure-case
                // hash.
                return this == that;
            }
            catch (InvocationTargetException e)
            {
                return this == that;
            }
            catch (NoSuchMethodException e)
            {
                return this == that;
            }
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        try
        {
            // Equal URL strings give equal hashes, matching equals.
            return Cid2UrlConverter.convert(this).hashCode();
        }
        catch (IllegalAccessException e)
        {
            return this.getClass().hashCode();
        }
        catch (InvocationTargetException e)
        {
            return this.getClass().hashCode();
        }
        catch (NoSuchMethodException e)
        {
            return this.getClass().hashCode();
        }
    }
}
