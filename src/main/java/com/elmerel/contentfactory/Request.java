/*
 * Describes an HTTP request in memory: protocol, scheme, host, port, method, path, a fixed query
 * string and a map of named parameters that each hold several values. getQueryString joins the
 * fixed string with every parameter value, and getQueryParameter searches that joined string, so a
 * value set by either route can be looked up by name.
 */
package com.elmerel.contentfactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class Request extends BaseMessage implements ContentIdentifier {

	public Request() {}
	
	/**
	 * The split is at the first '?', so a later '?' stays in the query. Defaults are HTTP/1.1
	 * GET on localhost:80.
	 */
	public Request( String pathAndQuery ) {
		this();
		setProtocol("HTTP/1.1");
		setHost("localhost");
		setPort(80);
		setMethod("GET");
		// For example "/a?x=1?y=2" gives path "/a" and query "x=1?y=2".
		int split = pathAndQuery.indexOf("?");
		if(split != -1) {
			setPath(pathAndQuery.substring(0, split));
			setQueryString(pathAndQuery.substring(split+1, pathAndQuery.length()));
		} else {
			setPath(pathAndQuery);
		}
	}
	
	public Set transientBeanProperties() {
		return( Collections.EMPTY_SET );
	}
	
	public String getProtocol() {
		return(_protocol);
	}
	public void setProtocol(String protocol) {
		_protocol = protocol;
	}
	
	public String getScheme() {
		return(_scheme);
	}
	public void setScheme(String scheme) {
		_scheme = scheme;
	}
	
	public String getHost() {
		return(_host);
	}
	public void setHost(String host) {
		_host = host;
	}

	public String getMethod() {
		return(_method);
	}
	public void setMethod(String method) {
		_method = method;
	}
	
	public int getPort() {
		return(_port);
	}
	public void setPort(int port) {
		_port = port;
	}
	
	public String getPath() {
		return(_path);
	}
	public void setPath(String path) {
		_path = path;
	}

	public String getQueryString() {
		// For fixed query "a=1" and parameter b holding "2" and null, the result is "a=1&b=2&b":
		// an '&' goes before every piece but the first, and a null value writes the bare name.
		// Names and values are appended unencoded, and parameter order follows HashMap iteration.
		StringBuffer buf = new StringBuffer();
		boolean needamp = false;
		if(null != _queryString && _queryString.length() > 0) {
			buf.append(_queryString);
			needamp = true;
		}
		String[] names = getParameterNames();
		for(int i = 0; i < names.length; i++) {
			String[] values = getParameterValues(names[i]);
			if(null != values) {
				for(int j = 0; j < values.length; j++) {
					if(needamp) {
						buf.append("&");
					} else {
						needamp = true;
					}
					buf.append(names[i]);
					if(null != values[j]) {
						buf.append("=");
						buf.append(values[j]);
					}
				}
			}
		}
		return(buf.toString());
	}
	
	/**
	 * Supply a hard-coded query string for the request.
	 */
	public void setQueryString(String qs) {
		_queryString = qs;
	}
	
	public String[] getParameterValues( String key ) {
		Parameter param = (Parameter)_params.get(key);
		if(null == param) {
			return(null);
		} else {
			return(param.getValues());
		}
	}
	
	public String[] getParameterNames() {
		return(NameMultivaluePair.getNVPNames(_params));
	}
	
	/**
	 * Appends to an existing parameter's values, while setParameter replaces them with a single
	 * value.
	 */
	public void addParameter( String name, String value) {
		Parameter param = (Parameter)_params.get(name);
		if(null == param) {
			param = new Parameter(name, value);
			_params.put(param.getName(), param);
		} else {
			param.addValue(value);
		}
	}
	
	public void setParameter( String name, String value) {
		Parameter param = new Parameter(name, value);
		_params.put(param.getName(), param);
	}
	
	/**
	 * Returns an empty InputStream.
	 */
	public InputStream getRequestBody() {
		return(new ByteArrayInputStream(new byte[0]));
	}
	
	/**
	 * The name must be a whole pair's name, so "id" does not match inside "pid=3". A name present
	 * without '=' returns "", and a name that is absent returns null.
	 */
	public String getQueryParameter(String parameter) {
		// Tracing "pid=3&id=7" for "id": the search string is "&pid=3&id=7", "&id=" is found at 6,
		// start moves past the '&', the name and the '=' to 10, and with no later '&' the result
		// is "7". Only the first match is returned, undecoded.
		String queryString = "&" + getQueryString();
		int start = queryString.indexOf("&"+parameter+"=");

		if(start == -1) {
			// Appending '&' lets a bare name at the very end match too.
			return((queryString + "&").indexOf("&"+parameter+"&") != -1 ? "" : null);
		} else {
			start += parameter.length() + 2;
			int end = queryString.indexOf("&", start);
			return((end == -1) ? queryString.substring(start) :
				queryString.substring(start, end));
		}
	}
	
	private String _protocol = "HTTP/1.1";
	private String _scheme = "http";
	private String _host = null;
	private String _method = "GET";
	/**
	 * Stays -1 until set; the path-and-query constructor sets 80.
	 */
	private int _port = -1;
	private String _path = null;
	private String _queryString = null;
	private HashMap _params = new HashMap();
}
