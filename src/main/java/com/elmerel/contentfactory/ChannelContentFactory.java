/*
 * Routes a content request to a registered channel. Filters added with addChannelMapping pick a
 * channel name, and addChannel maps names to channels. getContentElement then builds a GET request
 * from the identifier's URL, lets the channel fill a Response, and wraps the response body in an
 * element type chosen by its Content-Type. Mappings and channels may be registered in any order,
 * but both must exist before the first lookup that needs them.
 */
package com.elmerel.contentfactory;

import com.elmerel.contentfactory.elements.BaseContentElement;
import com.elmerel.contentfactory.elements.BinaryElement;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.URLIdentifier;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implementation of ContentFactory which actually delegates the work of
 * content access to one or more GO Channels.  A ChannelContentFactory should
 * be thought of as a router for channels.  Every channel used by a
 * ChannelContentFactory must be registered (added) before being used in any
 * fashion.
 * A ChannelContentFactory does not take an directives
 * of its own.  However, it does depend on knowing how incoming content
 * rules should be translated into IDs for the various channels.  The
 * channel service doesn't provide this knowledge.
 *
 */
public class ChannelContentFactory extends BaseContentFactory implements ContentFactory {

	// PUBLIC API /////////////////////////////////////////////////////////////

	/**
	 * Returns the content element corresponding to this ID.
	 *
	 * @param id the content element ID to find
	 *
	 * @return the resulting content element
	 *
	 * @throws com.elmerel.contentfactory.ContentFactoryException if any
	 * channel or factory errors occur
	 */
	public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
		// The channel is found before the request is built, so an identifier that cannot be routed
		// fails with ChannelNotAvailableException before its URL is read.
		Channel channel = getChannelFor(id);
		Request req = createRequestFor(id);
		Response res = new Response();
		try {
			channel.process(req, res);
			return getContentElementFor(id, res);
		} catch (IOException e) {
			// Only IOException from processing or reading the response is wrapped; runtime
			// exceptions pass through unchanged.
			throw new ContentFactoryException(e);
		}
	}

	/**
	 * Adds a channel to this ChannelContentFactory with the supplied name.
	 *
	 * @param name The name to use to identify the channel
	 * @param channel The channel to add to this ChannelContentFactory
	 */
	public void addChannel(String name, Channel channel) {
		_channels.put(name, channel);
	}

	public void addChannelMapping(ContentIdentifierFilter filter, String channelname) {
		// Filters are kept in registration order as filter/name pairs, and the first accepting
		// filter wins, so earlier mappings take precedence over later, broader ones.
		Object[] pair = { filter, channelname };
		_filters.add(pair);
	}

	// PROTECTED INSTANCE METHODS /////////////////////////////////////////////

	protected Channel getChannelFor(ContentIdentifier id) throws ChannelNotAvailableException {
		String channelName = null;
		for (Iterator it = _filters.iterator(); it.hasNext();) {
			Object[] pair = (Object[]) it.next();
			if (((ContentIdentifierFilter) pair[0]).accept(id)) {
				channelName = (String) pair[1];
				break;
			}
		}
		// When no filter accepts, channelName stays null; the map lookup then normally finds
		// nothing and the exception carries a null name.
		Channel channel = (Channel) _channels.get(channelName);
		if (null == channel) {
			throw new ChannelNotAvailableException(channelName);
		}
		return channel;
	}

	protected Request createRequestFor(ContentIdentifier id) {
		// Requires a URLIdentifier; any other identifier type throws ClassCastException.
		URLIdentifier urlid = (URLIdentifier) id;
		URL url = urlid.getURL();
		Request req = new Request();
		req.setScheme(url.getProtocol());
		// Any scheme starting with "http", including "https", gets the HTTP/1.1 protocol string;
		// other schemes leave it unset.
		if (url.getProtocol().startsWith("http")) {
			req.setProtocol("HTTP/1.1");
		}
		req.setHost(url.getHost());
		req.setPort(-1 != url.getPort() ? url.getPort() : "https".equals(url.getProtocol()) ? 443 : 80);
		req.setMethod("GET");
		req.setPath(getPath(url));
		req.setQueryString(getQuery(url));
		return req;

	}

	protected ContentElement getContentElementFor(ContentIdentifier id, Response res) throws IOException {
		String contentType = res.getHeaderValue("Content-Type");
		if (contentType != null) {
			int semicolon = contentType.indexOf(";");
			// Parameters after the media type are dropped, so "text/html; charset=UTF-8" becomes
			// "text/html". The comparisons below are case-sensitive.
			if (semicolon != -1) {
				contentType = contentType.substring(0, semicolon);
			}
		}
		BaseContentElement elt = null;
		if ("text/xml".equals(contentType)) {
			elt = new XmlElement(id, res.getContent());
		} else if ("text/html".equals(contentType)) {
			elt = new HtmlElement(id, res.getContent());
		} else if (contentType != null && contentType.startsWith("text/")) {
			elt = new TextElement(id, res.getContent());
		} else {
			// Everything else, including a missing Content-Type, is treated as binary. Only this
			// branch records the MIME type, which is null when the header was absent.
			elt = new BinaryElement(id, res.getContent());
			elt.setMimeType(contentType);
		}
		return elt;
	}

	protected String getPath(URL url) {
		String file = url.getFile();
		// getFile() holds the path and query but not the fragment, and the first "?" is the split
		// point: "/a/b?x=1" gives path "/a/b" here and query "x=1" in getQuery.
		int qstringstart = file.indexOf("?");
		if (-1 == qstringstart) {
			return file;
		}
		return file.substring(0, qstringstart);
	}

	protected String getQuery(URL url) {
		String file = url.getFile();
		int qstringstart = file.indexOf("?");
		if (-1 == qstringstart) {
			// No "?" means no query string, reported as null rather than as an empty string.
			return null;
		}
		return file.substring(qstringstart+1);
	}


	// ATTRIBUTES /////////////////////////////////////////////////////////////

	private HashMap _channels = new HashMap();
	private ArrayList _filters = new ArrayList();
}
