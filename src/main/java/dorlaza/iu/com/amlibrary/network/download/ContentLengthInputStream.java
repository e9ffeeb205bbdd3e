package dorlaza.iu.com.amlibrary.network.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a download stream and reports the length the server announced through available().
 */
public class ContentLengthInputStream extends InputStream {

    private final InputStream stream;
    private final int length;

    /**
     * @param length the Content-Length of the response, -1 when the server sent none
     */
    public ContentLengthInputStream(InputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

    /**
     * The announced length, or what the wrapped stream reports when none was announced.
     */
    @Override
    public int available() throws IOException {
        return length >= 0 ? length : stream.available();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return stream.read(buffer, offset, count);
    }

    @Override
    public long skip(long n) throws IOException {
        return stream.skip(n);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
