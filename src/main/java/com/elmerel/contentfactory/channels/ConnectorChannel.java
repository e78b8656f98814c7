package com.elmerel.contentfactory.channels;

import com.elmerel.contentfactory.Channel;
import com.elmerel.contentfactory.Request;
import com.elmerel.contentfactory.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletException;

import org.apache.catalina.Connector;
import org.apache.catalina.HttpRequest;
import org.apache.catalina.HttpResponse;

/**
 * Channel that serves requests in-process through a Catalina connector: the
 * request is handed to the connector's container, with no socket in between.
 */
public class ConnectorChannel implements Channel {

	public ConnectorChannel(Connector connector) {
		_connector = connector;
	}

	public void process(Request req, Response res) throws IOException {
		HttpRequest creq = (HttpRequest) _connector.createRequest();
		HttpResponse cres = (HttpResponse) _connector.createResponse();
		creq.setResponse(cres);
		cres.setRequest(creq);
		creq.setStream(req.getRequestBody());
		creq.setProtocol(req.getProtocol());
		creq.setMethod(req.getMethod());
		creq.setScheme(req.getScheme());
		creq.setServerName(req.getHost());
		creq.setServerPort(req.getPort());
		creq.setRequestURI(req.getPath());
		String query = req.getQueryString();
		creq.setQueryString(query.length() == 0 ? null : query);
		String[] names = req.getHeaderNames();
		for (int i = 0; i < names.length; i++) {
			creq.addHeader(names[i], req.getHeaderValue(names[i]));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		cres.setStream(out);
		try {
			_connector.getContainer().invoke(creq, cres);
		} catch (ServletException e) {
			throw new IOException(e.toString());
		}
		cres.finishResponse();

		res.setStatusCode(cres.getStatus());
		// The body is decoded with the response's charset, which Tomcat reports as ISO-8859-1 by default.
		res.getContent().setEncoding(cres.getResponse().getCharacterEncoding());
		if (null != cres.getContentType()) {
			res.setHeader("Content-Type", cres.getContentType());
		}
		names = cres.getHeaderNames();
		for (int i = 0; i < names.length; i++) {
			String[] values = cres.getHeaderValues(names[i]);
			for (int j = 0; j < values.length; j++) {
				res.addHeader(names[i], values[j]);
			}
		}
		// The stream holds the status line and the headers before the body.
		byte[] bytes = out.toByteArray();
		int start = 0;
		for (int i = 0; i + 3 < bytes.length; i++) {
			if (bytes[i] == '\r' && bytes[i + 1] == '\n' && bytes[i + 2] == '\r' && bytes[i + 3] == '\n') {
				start = i + 4;
				break;
			}
		}
		res.getContent().setAsInputStream(new ByteArrayInputStream(bytes, start, bytes.length - start));
	}

	private Connector _connector = null;
}
