package com.elmerel.contentfactory.identifiers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A ContentIdentifier implementation for holding URL-based content identifiers.
 * Extend or use as you like. I.e. to construct an app identifier, use one of
 * these to construct a subclass that provides methods like getPageIdentifier,
 * getLatestVersionIdentifier, and so on.
 */
public class URLIdentifier extends BaseContentIdentifier {
	/**
	 * Constructs a new URLIdentifier with no URL specified.
	 * 
	 */
	public URLIdentifier() {
		this((URL)null);
	}
	
	/**
	 * Constructs a new URLIdentifier with the provided URL.
	 * 
	 * @param url URL for the URLIdentifer
	 */
	public URLIdentifier(URL url) {
		setURL(url);
	}
	
	/**
	 * Constructs a URLIdentifier with the provided URL, which is parsed using
	 * {@link java.net.URL#URL}.
	 * 
	 * @param url URL for the URLIdentifer
	 * @throws MalformedURLException rethrown from URL constructor on invalid argument.
	 */
	public URLIdentifier(String url) throws MalformedURLException {
		setURLFromString(url);
	}
	
	public boolean equals(Object that) {
		if(null == that) {
			return false;
		}
		
		if(this == that) {
			return true;
		}
		
		if(that instanceof URLIdentifier) {
			URLIdentifier thaturl = (URLIdentifier) that;
			return null == getURL() ? 
					null == thaturl.getURL() :
					getURL().toExternalForm().equals(thaturl.getURL().toExternalForm());
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
		return null == getURL() ? 
				"URLIdentifier".hashCode() : 
				getURL().hashCode();
	}
	
	/**
	 * Calls {@link java.net.URL#toExternalForm()}.
	 * 
	 * @return url external form, or null if unset
	 */
	public String toExternalForm() {
    	return (null == _url) ? null : _url.toExternalForm();
	}
	
	/**
	 * Parses the provided string into a new URL. *Does not* verify that
	 * the url is actually an EB url.
	 * 
	 * @param data external form to parse to a url
	 */
	public void fromExternalForm(String data) {
		try {
			setURLFromString(data);
		}
		catch(MalformedURLException e) {
			throw new RuntimeException(e.toString());
		}
	}
	
	/**
	 * Convenience method for getURL().getHost().
	 * 
	 * @return host, or empty string if url unset.
	 */
	public String getHost() {
    	//TODO test for leading and trailing slashes
    	if(getURL() == null) {
			return "";
		}
    	
    	return getURL().getHost();
	}
	
	/**
	 * Convenience method for getting the first element in the Path, e.g.
	 * returns eb for a url whose path is /eb/page/1234. Consumer of
	 * the URL using this method should generally treat this as an app.
	 * 
	 * If there is no path then the empty string is returned.
	 * 
	 * The returned "app" has no trailing slash.
	 *
	 * @return first element in URL path, or empty string if url unset
	 * 
	 */
	public String getApp() {
		//TODO test for leading and trailing slashes
		if(getURL() == null) {
			return "";
		}
		
		String path = getPath();
		
		if(path.startsWith("/")) {
			path = path.substring(1);
		}
		
		int pos = path.indexOf("/");
		if(pos < 0) {
			return "";
		}
		
		return path.substring(0, pos);//no trailing slash returned
	}
	
	/**
	 * Returns the path for the URL, excluding the query string.
	 * 
	 * @return path portion of the url
	 */
	public String getPath() {
		String file = _url.getFile();
		int qstringstart = file.indexOf("?");
		if(-1 == qstringstart) {
			return file;
		}
		else {
			return file.substring(0, qstringstart);
		}
	}
	
	/**
	 * Returns the query string for the URL.
	 * 
	 * @return query string for the url
	 */
	public String getQuery() {
		String file = _url.getFile();
		int qstringstart = file.indexOf("?");
		if(-1 == qstringstart) {
			return "";
		}
		else {
			return file.substring(qstringstart + 1);
		}
	}
	
	/**
	 * Returns the query string parameters for the URL.
	 * 
	 * @return query string parameter map for the url
	 */
	public Map getQueryStringParameterMap() {
		if(null == _paramMap) {
			String qstring = getQuery();
			if(null != qstring && qstring.length() != 0) {
				Map map = new HashMap();
				StringTokenizer nvpToker = new StringTokenizer(qstring, "&");
				while(nvpToker.hasMoreTokens()) {
					String nvp = nvpToker.nextToken();
					int eq = nvp.indexOf("=");
					if(-1 == eq) {
						insert(map, nvp, null);
						continue;
					}
					
					String name = nvp.substring(0, eq);
					if(nvp.length() < eq + 1) {//x=
						insert(map, name, "");
					}
					else {
						insert(map, name, nvp.substring(eq + 1));
					}
				}
				
				_paramMap = map;
			}
			else {
				_paramMap = EMPTY_MAP;
			}
		}
		
		return _paramMap;
	}
	
	/**
	 * Returns a List of the parameter values provided in the url's query
	 * string for the provided parameter name, or null if none were present.
	 * 
	 * @param name parameter name s.t. url?name=value
	 * @return The values associated with the provided parameter name, or
	 * null if no values were available.
	 */
	public List getParameters(String name) {
		Map map = getQueryStringParameterMap();
		return (List)map.get(name);
	}

	/**
	 * Convenience method for getting the first value provided in the query for
	 * the provided name.
	 * 
	 * @param name parameter name
	 * @return parameter value, or null
	 */
	public String getParameter(String name) {
		List list = getParameters(name);
		if(null != list) {
			return (String)list.get(0);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Gets the provided parameter as an integer, returning the provided default
	 * value on exception.
	 * 
	 * @param name parameter name to get
	 * @param defaultValue default to return if parameter value was not an int,
	 *                     or was not set.
	 * @return parameter value, or the default value on failure.
	 */
	public int getIntParameter(String name, int defaultValue) {
		String value = getParameter(name);
		try {
			return Integer.parseInt(value);
		}
		catch(Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Gets the provided parameter as an integer, treating failure as a
	 * {@link NumberFormatException}
	 * 
	 * @param name parameter name
	 * @return parameter value as an int
	 * @throws NumberFormatException when the parameter was not present or
	 *                               could not be parsed as an int.
	 */
	public int getIntParameter(String name) throws NumberFormatException {
		String value = getParameter(name);
		if(null != value) {
			return Integer.parseInt(value);
		}
		else {
			throw new NumberFormatException("was null");
		}
	}

	/**
	 * Convenience method that returns true if the Host seems to
	 * be external. For now, that means the host contains a dot.
	 * 
	 * @return true if the host contains a dot (".")
	 */
	public boolean isExternal() {
		return getHost() != null && getHost().indexOf(".") != -1;
	}
	
	private void insert(Map map, String key, String value) {
		List list = (List)map.get(key);
		if(null == list) {
			list = new ArrayList();
			map.put(key, list);
		}
		
		list.add(value);
	}
	
	/**
	 * Gets the url with the trailing # anchor stripped off, if one was present.
	 * 
	 * @return url without the anchor
	 */
	public String getURLWithoutRef() {
		String urlString = _url.toExternalForm();
		int refStart = urlString.lastIndexOf("#");
		if(-1 == refStart) {
			return urlString;
		}
		else {
			return urlString.substring(0, refStart);
		}
	}
	
	/**
	 * Returns the external form to aid debugging.
	 * 
	 * @return external form of the URL
	 */
	public String toString() {
		return _url.toExternalForm();
	}
	
	/**
	 * Returns a Set containing "queryStringParameterMap".
	 * 
	 * @return set whose entries are not beans properties to be ignored.
	 */
	public Set transientBeanProperties() {
		return TRANSIENT_PROPS;
	}
	
	/**
	 * Gets the url, never null
	 * 
	 * @return url
	 */
	public URL getURL() {
		return _url;
	}

	/**
	 * Sets the url, translates null to a dummy url
	 * 
	 * @param url url to set
	 */
	public void setURL(URL url) {
		if(null == url) {
			_url = DUMMY_EMPTY_URL;
		}
		else {
			_url = url;
		}
		
		_paramMap = null;
	}

	private void setURLFromString(String url) throws MalformedURLException {
		if(null == url) {
			setURL(null);
		}
		else {
			setURL(new URL(url));
		}
	}

	private URL _url;
	private Map _paramMap = null;
	
	private static final URL DUMMY_EMPTY_URL;
	
	static {
		URL tempURL = null;
		try {
			tempURL = new URL("http:/");
		}
		catch(MalformedURLException e) {
			//this should never happen - all runtimes are expected to support http
		}
		finally {
			DUMMY_EMPTY_URL = tempURL;
		}
	}
	
	private static final Map EMPTY_MAP = Collections.unmodifiableMap(new HashMap());
	private static final Set TRANSIENT_PROPS;
	
	static {
		 Set set = new HashSet();
		 set.add("queryStringParameterMap");
		 TRANSIENT_PROPS = Collections.unmodifiableSet(set);
	}
}
