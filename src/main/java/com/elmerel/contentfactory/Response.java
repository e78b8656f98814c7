package com.elmerel.contentfactory;

/**
 * The answer a Channel gives to a Request: a status code, headers and a body.
 */
public class Response extends BaseMessage {

	public Response() {}

	public int getStatusCode() {
		return _statusCode;
	}

	public void setStatusCode(int statusCode) {
		_statusCode = statusCode;
	}

	/**
	 * @return the body of this response, which the channel fills
	 */
	public DataBody getContent() {
		return _content;
	}

	private int _statusCode = -1;
	private DataBody _content = new DataBody();
}
