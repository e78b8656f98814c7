/*
 * Holds a message body either as an input stream or as decoded text in a StringBuffer, and
 * converts between them on demand. _fullyRead tells whether the buffer holds the whole body: the
 * string setter and getAsString set it, while the stream and byte setters clear it. Reading as
 * text drains the stream into the buffer, and a later stream request is rebuilt by encoding the
 * buffer with the current encoding. Custom serialization writes the body as bytes with its
 * encoding and restores it as a stream.
 */
package com.elmerel.contentfactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Category;

/**
 * Body of an HTTP Message.  Provides three different methods of interacting
 * with the body contents: byte array, input stream, or string.  Provides
 * functionality for converting from one form to another so that clients
 * can focus on using the body instead of converting the body.  Use the
 * most convenient method for storing the body, and any request to
 * access the body will be converted to the proper output format if
 * needed.  As the body is constructed and as it is processed (depending
 * on how it was constructed), it may be more efficient to transport the
 * body in a particular form, i.e. if it is being piped as an attachment
 * or downloaded from the network.
 *
 */
public class DataBody implements Serializable {

	// PUBLIC API /////////////////////////////////////////////////////////////

	public DataBody() {
		// "UTF8" is the default encoding both for decoding the stream and for re-encoding the
		// buffer.
		this("UTF8");
	}

	public DataBody(String encoding) {
		setEncoding(encoding);
	}

	/**
	 * Sets the encoding to use when reading and writing string data as
	 * bytes or characters.  Any value that is supported by java.io.Reader
	 * methods is allowed.
	 *
	 * @param value the encoding to use - for example, "ISO8859_1"
	 */
	public void setEncoding(String value) {
		_encoding = value;
	}

	/**
	 * Gets the currently set encoding scheme.
	 *
	 * @return the encoding scheme to be used to read and write string data
	 */
	public String getEncoding() {
		return _encoding;
	}

	/**
	 * Gets the body of this message as a byte array.
	 *
	 * @return the body of this message as a byte array
	 *
	 * @throws java.io.IOException if any error occurs.
	 */
	public byte[] getAsByteArray() throws IOException {

		// Drains the stream from getAsInputStream one byte at a time; for a body set as a string,
		// this is the buffer encoded with getEncoding(). The drained stream is then replaced, so
		// the body can be read again. No stream means the encoding is unsupported.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = getAsInputStream();
		if (null == in) {
			throw new UnsupportedEncodingException(getEncoding());
		}
		int next = -1;
		while ((next = in.read()) != -1) {
			out.write(next);
		}
		out.flush();
		out.close();
		in.close();
		_bodyStream = _fullyRead ? null : new ByteArrayInputStream(out.toByteArray());
		return out.toByteArray();
	}


	/**
	 * Sets the value of this body as a byte array.  Any previous assignment of
	 * the body is overwritten.
	 *
	 * @param body the new body
	 */
	public void setAsByteArray(byte[] body) {
		// This goes through setAsInputStream, so the buffer no longer counts as current and the
		// next getAsString decodes these bytes.
		setAsInputStream(new ByteArrayInputStream(body));
	}

	/**
	 * Gets the body of this message as an input stream.
	 *
	 * @return the body of this message as an input stream
	 */
	public InputStream getAsInputStream() {
		// A stream is built from the buffer only when no stream is held. _buffer starts as an
		// empty StringBuffer, so a new DataBody yields an empty stream. The current getEncoding()
		// is used, not any encoding passed to getAsString.
		if (_bodyStream == null && _buffer != null) {
			try {
				_bodyStream = new ByteArrayInputStream(_buffer.toString().getBytes(getEncoding()));
			} catch (UnsupportedEncodingException ex) {
				// On an unsupported encoding the error is only logged, and the null stream is
				// returned.
				_log.error("error creating input stream from data body buffer", ex);
			}
		}
		return _bodyStream;
	}

	/**
	 * Sets the body of this message as an input stream. Any previous assignment
	 * of the body is overwritten.
	 *
	 * @param body the new HTTP message body
	 */
	public void setAsInputStream(InputStream body) {
		// Clearing the flag makes the next getAsString decode this stream rather than return the
		// old buffer text, which stays until then.
		_fullyRead = false;
		_bodyStream = body;
	}

	/**
	 * Gets the body of this message as a String using the currently set
	 * encoding.  If the encoding is null, the default character encoding is
	 * used.
	 *
	 * @return the body of this message as a String (decoded using the
	 * current encoding scheme)
	 *
	 * @throws java.io.IOException if any error occurs.
	 *
	 * @see #getEncoding
	 * @see #setEncoding(String)
	 */
	public String getAsString() throws IOException {
		return getAsString(getEncoding());
	}

	/**
	 * Gets the body of this message as a String using the supplied encoding.
	 * If the supplied encoding is null, the default character encoding is
	 * used.
	 *
	 * @param encoding the encoding scheme to use
	 *
	 * @return the body of this message as a String (decoded using the
	 * supplied encoding scheme)
	 *
	 * @throws java.io.IOException if any error occurs.
	 *
	 * @see #getEncoding
	 * @see #setEncoding(String)
	 */
	public String getAsString(String encoding) throws IOException {

		// Decoding happens only once: after the flag is set, later calls return the buffer and
		// ignore the encoding argument. For example, getAsString("ISO8859_1") after getAsString()
		// still returns the UTF8 decoding.
		if (!_fullyRead) {
			_buffer.setLength(0);
			Reader reader = null;
			InputStream in = getAsInputStream();
			if (encoding == null) {
				// A null encoding falls back to the platform default charset through the
				// one-argument InputStreamReader.
				reader = new InputStreamReader(in);
			}
			else {
				reader = new InputStreamReader(in, encoding);
			}
			int next = -1;
			while ((next = reader.read()) != -1) {
				_buffer.append((char) next);
			}
			reader.close();
			in.close();
			// the stream is consumed; later stream access is rebuilt from the buffer
			_bodyStream = null;
			_fullyRead = true;
		}
		return _buffer.toString();
	}

	/**
	 * Sets the body of this message as a String.  Any
	 * previous assignment of the body is overwritten.
	 *
	 * @param body the new HTTP message body
	 */
	public void setAsString(String body) {
		// Text set here counts as fully read, so getAsString returns it without decoding and a
		// stream request encodes it afresh.
		_fullyRead = true;
		_buffer = new StringBuffer(body);
		_bodyStream = null;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only the body bytes and the encoding are written; the other fields are not put in the
		// stream.
		out.writeObject(getAsByteArray());
		out.writeObject(getEncoding());
		out.flush();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The bytes come back as a stream, so the text is rebuilt by the first getAsString.
		// Field initializers do not run on deserialization, so the buffer is made here.
		_buffer = new StringBuffer();
		setAsByteArray((byte[]) in.readObject());
		setEncoding((String) in.readObject());
	}

	// ATTRIBUTES /////////////////////////////////////////////////////////////

	// state
	private InputStream _bodyStream = null;
	private StringBuffer _buffer = new StringBuffer();
	private boolean _fullyRead = false;
	private String _encoding;

	// static
	private static final Category _log = Category.getInstance(DataBody.class);
}
