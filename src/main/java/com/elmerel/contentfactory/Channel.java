package com.elmerel.contentfactory;

import java.io.IOException;

/**
 * Serves a Request by filling in a Response.
 */
public interface Channel {

	/**
	 * @param req the request to serve
	 * @param res the response to fill with the status, headers and body
	 * @throws IOException if the request cannot be served
	 */
	public void process(Request req, Response res) throws IOException;
}
