/*
 * Turns a character Reader into a byte stream by encoding one char at a time into a small byte
 * buffer and handing those bytes out one by one. read refills the buffer only after every byte of
 * the previous char has been returned, so one char can take several reads; with UTF-8, for
 * example, the char 8364 takes three.
 */
package com.elmerel.contentfactory;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.apache.log4j.Category;

public class ReaderInputStream extends InputStream {

    private static final Category _log = Category.getInstance(ReaderInputStream.class);

    private Reader _src = null;
    private byte[] _buf = null;
    private int _idx = -1;
    private ByteArrayOutputStream _bufOut = null;
    private Writer _writer = null;

    public ReaderInputStream(Reader in) throws IOException {
        this(in, null);
    }

    public ReaderInputStream(Reader in, String enc) throws IOException {
        _src = in;
        _bufOut = new ByteArrayOutputStream();
        OutputStreamWriter outWriter = null;
        // With no encoding name, the platform default charset is used; an unknown name throws
        // UnsupportedEncodingException, which is an IOException.
        if (enc == null) {
            outWriter = new OutputStreamWriter(_bufOut);
        } else {
            outWriter = new OutputStreamWriter(_bufOut, enc);
        }
        _writer = new BufferedWriter(outWriter);
    }

    public int read() throws IOException {
        int result = -1;
        int next = -1;

        // _buf is null until the first refill, so the first call always goes to the source.
        if ((_buf != null) && (_idx < _buf.length)) {
            if (_log.isDebugEnabled())
                _log.debug("Reading byte #" + _idx + " from buffer length "
                        + _buf.length);

            // Bytes are returned unsigned, as InputStream requires
            result = _buf[_idx] & 0xFF;
            ++_idx;

        } else {

            next = _src.read();
            // The reset drops the previous char's bytes so they are not handed out again. The
            // flush is needed because the BufferedWriter would otherwise keep the char, leaving
            // toByteArray empty. If the encoding still yields no bytes, the recursive read finds
            // an empty buffer and pulls the next char.
            if (next != -1) {
                if (_log.isDebugEnabled())
                    _log.debug("Read char " + (char) next + " from source");
                // If reaching the end of the buffer, refill it...
                _idx = 0;

                // Reset the output buffer...
                _bufOut.reset();

                // Write the next char to the output buffer...
                _writer.write(next);

                // ...flush its contents...
                _writer.flush();

                // ...and get a copy of the content-encoded bytes as the
                // new buffer...
                _buf = _bufOut.toByteArray();
                if (_log.isDebugEnabled())
                    _log.debug("Buffer contents are " + bufContents());

                // ...and return the result of trying again...
                result = read();

            }
        }

        // -1 comes back only when the buffer is used up and the source is at its end.
        return result;
    }

    /**
     * Errors closing the writer or the byte buffer are ignored; only the source's close can throw
     * here.
     */
    public void close() throws IOException {
        try {
            _writer.close();
        } catch (Exception e) {
        }
        try {
            _bufOut.close();
        } catch (Exception e) {
        }
        _src.close();
        super.close();
    }

    private String bufContents() {
        StringBuffer result = new StringBuffer();
        result.append("[");
        for (int i = 0; i < _buf.length; ++i) {
            result.append(_buf[i]);
            result.append(",");
        }
        // Drops the trailing comma, so bytes 65 and 66 print as "[65,66]".
        result.setLength(result.length() - 1);
        result.append("]");
        return (result.toString());
    }
}
