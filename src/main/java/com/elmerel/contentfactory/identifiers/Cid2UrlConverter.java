/*
 * Serializes any ContentIdentifier into an ebcid: URL: the prefix, the runtime class name, then
 * each readable bean property as an encoded name=value pair. PropertyUtils.describe supplies the
 * property map, while the identifier's transient set and the built-in class rule decide what is
 * skipped. encode escapes names and values so the separators stay unambiguous. Reflection failures
 * reach the caller as the declared checked exceptions.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * This class is the Bean utility that produces an EBCID URL formatted String
 * from a ContentIdentifier.
 * <p>
 * The following EBCID URL formatted String is an example.
 * <p>
 * 
 * <pre>
 * ebcid:com.elmerel.contentfactory.identifiers.MPWOldContentIdentifier?assetId=6375&amp;libraryPath=/usr/local/content
 * </pre>
 * 
 * <p>
 * The Class named in the URL is the name of the Class being set in that URL.
 * This class needs to be instantiatable.
 * 
 * 
 */
public class Cid2UrlConverter
{
	/**
	 * Encode using Apache Commons BeanUtils.
	 * @param cid The identifier to be converted.
	 * @return An EBCID URL.
	 */
	public static final String convert(ContentIdentifier cid) throws IllegalAccessException, 
		InvocationTargetException, NoSuchMethodException
	{
        // The identifier decides which properties stay out; for example, OptionalIdentifier drops
        // contentIdentifier.
        return convert(cid, cid.transientBeanProperties());
	}
    
    /**
     * @param cid The identifier to be converted.
     * @param propsToSkip Names of the bean properties which are not serialized.
     * @return An EBCID URL.
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static final String convert(ContentIdentifier cid, Collection propsToSkip) throws IllegalAccessException, 
    InvocationTargetException, NoSuchMethodException
    {
    	StringBuffer buf = new StringBuffer();
    	buf.append("ebcid:");
    	buf.append(cid.getClass().getName());
    	// The order of the pairs follows the iteration order of the map BeanUtils returns.
    	Map props = PropertyUtils.describe(cid);
    	if (null != props)
    	{
    		boolean needsAmp = false;
    		Iterator iter = props.entrySet().iterator();
    		while (iter.hasNext())
    		{
    			Map.Entry entry = (Map.Entry)iter.next();
    			String name = entry.getKey().toString();
                // propsToSkip must not be null; a skipped property leaves no separator behind.
                if (skipProperty(name) || propsToSkip.contains(name))
                {
                    continue;
                }
    			// The first written pair is preceded by '?' and each later one by '&'; if every
    			// property is skipped, no '?' appears at all.
    			if (!needsAmp)
    			{
    				needsAmp = true;
    				buf.append("?");
    			}
    			else
    			{
    				buf.append("&");
    			}
    			buf.append(encode(name));
    			Object value = entry.getValue();
    			// A null value writes just the name with no '=', while an empty value writes
    			// "name=", so the two stay distinguishable.
    			if (null != value)
    			{
    				buf.append("=");
                    // Only the name and the value are encoded, not the '?', '&' and '='
                    // separators; the decoding side works on the data within each
                    // name=value pair. A collection is written whole, as the list of its
                    // elements' strings, where ConvertUtils would keep only its first element.
                    buf.append(encode(value instanceof Collection ? value.toString() : ConvertUtils.convert(value)));
    			}
    		}
    	}
    	return buf.toString();
    }
    
    private static boolean skipProperty(String name)
    {
        // The class is already named after the "ebcid:" prefix.
        return "class".equals(name);
    }

	/**
	 * Escape a Java String for an EBCID URL: spaces become '+', all other
	 * characters that are not letters or digits are written as '%' and their hex code.
	 * 
	 * @param str
	 *            The String to be encoded.
	 */
	private static final String encode(String str)
	{
		// Null passes through unchanged.
		if (null == str)
		{
			return null;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			// These three would also reach the default escape branch; listing them makes the
			// reserved separators explicit.
			switch (c)
			{
			case '&':
			case '=':
			case '%':
				buf.append(escape(c));
				break;
			case ' ':
				// Space becomes '+' rather than an escape; for example, "a b&c" encodes to
				// a+b%26c.
				buf.append("+");
				break;
			default:
				// Character.isLetterOrDigit also accepts non-ASCII letters and digits, so those
				// pass through unescaped while '/' and '.' are escaped.
				if (!Character.isLetterOrDigit(c))
				{
					buf.append(escape(c));
				}
				else
				{
					buf.append(c);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Escape the character, c.
	 * 
	 * @param c
	 *            Character to be escaped.
	 * @return The escaped representation.
	 */
	private static final String escape(char c)
	{
		StringBuffer buf = new StringBuffer(3);
		buf.append('%');
		// Lowercase hex: a tab (9) becomes %09 and '/' becomes %2f, while characters above 0xff
		// are written as %u and four hex digits, so the decoder knows how many to read; the
		// capacity of 3 is only a starting size.
		String hex = Integer.toHexString(c);
		if (c > 0xff)
		{
			buf.append('u');
		}
		if (hex.length() % 2 == 1)
		{
			buf.append('0');
		}
		buf.append(hex);
		return buf.toString();
	}

}
