/*
 * Identifier for a location string that is resolved against a base URLIdentifier to give an
 * absolute one. createURLIdentifier picks the base by the location's first character: '#' keeps
 * the base URL without its reference, '/' keeps only protocol, host and port, and anything else
 * keeps the base path up to its last slash. Equality and hashing use the location string alone.
 */
package com.elmerel.contentfactory.identifiers;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Use this for a "string" which is relative to this path
 * 
 * 
 */
public class RelativeLocationIdentifier extends BaseContentIdentifier
{
	public RelativeLocationIdentifier()
	{
		// An empty location resolves to the base URL's directory.
		this("");
	}

	public RelativeLocationIdentifier(String relativeLocation)
	{
		setLocation(relativeLocation);
	}

	/**
	 * Base method for instantiating absolute URLs from this relative location.
	 * 
	 * @param urlID The URL the location is relative to.
	 * @return The absolute URL identifier.
	 */
	public URLIdentifier createURLIdentifier(URLIdentifier urlID)
	        throws MalformedURLException
	{
		String baseUrlString = "";
		if (this.getLocation().startsWith("#"))
		{
			baseUrlString = urlID.getURLWithoutRef();
		}
		else if (this.getLocation().startsWith("/"))
		{
			baseUrlString = getURLProtocolAndHost(urlID);
		}
		else
		{
			baseUrlString = getURLWithoutFile(urlID);
		}

		return new URLIdentifier(baseUrlString
		        + this.getLocation());
	}

    public boolean equals(Object that)
    {
        try
        {
            // Another type raises ClassCastException and a null argument raises
            // NullPointerException, and both are reported as unequal; two null locations count as
            // equal.
            RelativeLocationIdentifier thatid = (RelativeLocationIdentifier) that;
            return null == getLocation() ? null == thatid.getLocation() : getLocation().equals(thatid.getLocation());
        }
        catch (ClassCastException e)
        {
            return false;
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }
    
    public int hashCode()
    {
        // A null location falls back to a fixed string hash; otherwise equal locations hash alike,
        // matching equals.
        return null == getLocation() ? "RelativeLocationIdentifier".hashCode() : getLocation().hashCode();
    }
    
    	
	public String getLocation()
	{
		return this._location;
	}

	public void setLocation(String location)
	{
		this._location = location;
	}

	public String getAnchorLocation()
	{
		if ((null != _location) && _location.startsWith("#"))
		{
			// Example: "#intro" gives "intro"; any location not starting with '#' gives null.
			return _location.substring(1);
		}
		else
		{
			return null;
		}
	}

	private String getURLProtocolAndHost(URL url)
	{
		// Path, query and reference are all left out.
		return url.getProtocol() + "://" + url.getAuthority();
	}

	private String getURLProtocolAndHost(URLIdentifier url)
	{
		return getURLProtocolAndHost(url.getURL());
	}

	/**
	 * Strip off the filename portion of the URL. This will usually be
	 * the portion of the URL after the last occurrence of "/" before the query; a URL
	 * with no path counts as having the path "/"
	 * @param url
	 * @return The URL up to and including the last "/" before the query.
	 */
	protected String getURLWithoutFile(URL url)
	{
        String urlString = url.toExternalForm().split("[?#]")[0] + ("".equals(url.getPath()) ? "/" : "");
        int fileStart = urlString.lastIndexOf("/");
		if ((-1 != fileStart)
		        && (fileStart < urlString.length()))
		{
			return urlString.substring(0, fileStart + 1);
		}
		else
		{
			return urlString;
		}
	}

	protected String getURLWithoutFile(URLIdentifier url)
	{
		return getURLWithoutFile(url.getURL());
	}

	private String _location = null;
}
