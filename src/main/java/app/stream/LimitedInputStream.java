/*
 * InputStream wrapper that hands every read, skip, mark, reset and close straight to a
 * BufferedInputStream. Only available() differs: it reports the fixed limit given at construction
 * rather than asking the wrapped stream.
 */
package app.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {

    public final int limit;
    public final BufferedInputStream stream;

    public LimitedInputStream(BufferedInputStream bufferedInputStream, int limit) {
        this.stream = bufferedInputStream;
        this.limit = limit;
    }

    @Override
    public final int available() {
        // The same limit comes back however many bytes have been read, and the read methods pass
        // through without checking it.
        return this.limit;
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    @Override
    public final void mark(int readLimit) {
        this.stream.mark(readLimit);
    }

    @Override
    public final boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public final int read() throws IOException {
        return this.stream.read();
    }

    @Override
    public final void reset() throws IOException {
        this.stream.reset();
    }

    @Override
    public final long skip(long count) throws IOException {
        return this.stream.skip(count);
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return this.stream.read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return this.stream.read(buffer, offset, length);
    }
}
