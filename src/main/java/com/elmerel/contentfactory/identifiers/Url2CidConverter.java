package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Converts an EBcidURL to the corresponding content identifier.
 */
public class Url2CidConverter {
    /**
     * Converts the provided URL to the corresponding content identifier.
     * 
     * @param url The URL to convert.  Must start with "ebcid:".
     * @return ContentIdentifier the identifier corresponding to url
     * @throws ClassNotFoundException if the package name or class name was invalid.
     * @throws InstantiationException if the appIdentifier's empty constructor cannot be found
     * @throws IllegalAccessException if the appIdentifier cannot be accessed.
     * @throws InvocationTargetException if the attributes of the appIdentifier cannot be set.
     * @throws IllegalArgumentException if url does not start with "ebcid:"
     */
    public static final ContentIdentifier convert(String url)
        throws
            ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            InvocationTargetException  {
        if(url.indexOf("#") != -1) {
        	//get rid of the anchor, which may follow the attributes
        	url = url.substring(0, url.indexOf("#"));
        }
        //get rid of the ebcid: prefix
        String[] split = splitOnQuestionMark(stripPrefix(url));
        String classname = decode(split[0]);
        
        Class klass = Class.forName(classname);
        ContentIdentifier cid = (ContentIdentifier)klass.newInstance();
        Map props = parseAttributes(split[1]);
        if(!props.isEmpty()) {
            BeanUtils.populate(cid, props);
        }
        
        return cid;
    }
    
    /**
     * Creates a PageIdentifier from the provided url and library name. The anchor portion
     * of the url, if present, is used to set the anchor portion of the pageIdentifier.
     * 
     * @param url url to parse
     * @param libraryName library name for pageIdentifer
     * @return pageIdentifier instance holding the parsed url and provided library name
     * @throws ClassNotFoundException if the package name or class name was invalid.
     * @throws InstantiationException if the appIdentifier's empty constructor cannot be found
     * @throws IllegalArgumentException if url does not start with "ebcid:"
     */
    public static final PageIdentifier convertToPageIdentifier(String url, String libraryName) throws ClassNotFoundException, InstantiationException {
    	String anchor = null;
    	int anchorIndex = url.indexOf("#");
    	if(anchorIndex != -1) {
    		anchor = url.substring(anchorIndex + 1, url.length());
    		url = url.substring(0, anchorIndex);
    	}
    	
        PageIdentifier pageId = null;
        try {
            pageId = new PageIdentifier(convert(url));
        }
        catch(IllegalAccessException e) {
        	throw new InstantiationException(e.toString());
        }
        catch(InvocationTargetException e) {
        	throw new InstantiationException(e.toString());
        }
        
        pageId.setLibraryName(libraryName);
        pageId.setAnchor(anchor);
        return pageId;
    }

    
    /**
     * Creates a Map of attribute names and values from the provided string.
     * 
     * @param attributes attributes to parse.  May be null or empty.
     * @return Map map of properties
     */
    public static final Map parseAttributes(String attributes) {
        if(null == attributes || attributes.length() == 0) {
            return new HashMap();
        }
        
        Map map = new HashMap();
        StringTokenizer onamp = new StringTokenizer(attributes, "&");
        while(onamp.hasMoreTokens()) {
            String part = onamp.nextToken();
            StringTokenizer oneq = new StringTokenizer(part, "=");
            String name = oneq.nextToken();
            String value = name.length() < part.length() ? "" : null;
            if(oneq.hasMoreTokens()) {
                value = oneq.nextToken();
            }

            map.put(decode(name), decode(value));
        }
        
        return map;
    }

    private static final String stripPrefix(String url) {
        if(url.length() < PREFIX.length()) {
            throw new IllegalArgumentException(new StringBuffer()
                    .append("URL must start with \"")
                    .append(PREFIX)
                    .append("\", found \"")
                    .append(url)
                    .append("\".")
                    .toString()
            );
        }
        
        String prefix = url.substring(0, PREFIX.length());
        if(!PREFIX.equalsIgnoreCase(prefix)) {
            throw new IllegalArgumentException(new StringBuffer()
                    .append("URL must start with \"")
                    .append(PREFIX)
                    .append("\", found \"")
                    .append(url)
                    .append("\".")
                    .toString()
            );
        }

        return url.substring(PREFIX.length());
    }

    /**
	 * Splits the provided string on the first question mark, if there is one.
	 * The returned array always has length 2 and is never null.  Its first
	 * element is the portion of the input string before the question mark (or
	 * the whole string if there is none), and its second element is the portion
	 * after the first question mark, or null if there is no question mark.
	 *   
	 * @param url url to split
	 * @return String[]
	 */
	public static final String[] splitOnQuestionMark(String url) {
		String[] result = new String[2];
		int qmark = url.indexOf("?");
		if(-1 == qmark) {
			result[0] = url;
		}
		else {
			result[0] = url.substring(0, qmark);
			result[1] = url.substring(qmark + 1);
		}
		
		return result;
	}
    
    private static final String decode(String text) {
        if(null == text) {
            return null;
        }
        
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch(c) {
            	case '%':
            		// "%u" and four hex digits stand for a character above 0xff.
            		int start = text.startsWith("u", i + 1) ? i + 2 : i + 1;
            		int end = start + (start == i + 2 ? 4 : 2);
            		if(text.length() >= end) {
						try {
							buf.append((char)Integer.parseInt(text.substring(start, end), 16));
							i = end - 1;
						}
						catch(NumberFormatException e) {
							buf.append('%');
						}
            		}
            		else {
						buf.append('%');
            		}
					break;
					
            	case '+':
            		buf.append(' ');
            		break;
            		
            	default:
            		buf.append(c);
            		break;
            }
        }
        
        return buf.toString();
    }

    public static final String PREFIX = "ebcid:";
}
