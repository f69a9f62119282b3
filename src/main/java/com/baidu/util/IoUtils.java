package com.baidu.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class IoUtils {

    /**
     * Close a {@code Closeable} quietly - no exception will be thrown.
     *
     * @return true for success, false if failed.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Returns false only on IOException. A null closeable counts as success.
                return false;
            }
        }
        return true;
    }

    public static BufferedReader toBufferedReader(Reader reader) {
        // A reader that is already buffered is returned as is. Otherwise it is wrapped with an
        // 8192-char buffer.
        return reader instanceof BufferedReader ? (BufferedReader) reader
                : new BufferedReader(reader, 8192);
    }

    public static BufferedWriter toBufferedWriter(Writer writer, int bufSize) {
        return writer instanceof BufferedWriter ? (BufferedWriter) writer
                : new BufferedWriter(writer, bufSize);
    }

    /**
     * Write data to an output stream, then close the stream.
     */
    public static void writeBytes(byte[] buffer, int offset, int length,
                                  OutputStream out) {
        // If error occurs, close outputstream and rethrow exception.
        // If success, close outputstream only.
        try {
            // A null buffer still flushes and closes out.
            if (buffer != null) {
                out.write(buffer, offset, length);
            }
            out.flush();
        } catch (IOException e) {
            // The IOException propagates unchecked through sneakyThrow.
            throw sneakyThrow(e);
        } finally {
            // out is closed on both success and failure.
            closeQuietly(out);
        }
    }

    /**
     * Read data from an input stream, then close the stream.
     */
    public static byte[] readBytes(InputStream in, int skip, int limit,
                                   int bufferSize) throws IOException {
        ByteArraySink sink = null;
        try {
            sink = new ByteArraySink();
            copyToSink(in, sink, skip, limit, bufferSize);
        } catch (Throwable e) {
            // toByteArray() also closes the buffer
            if (sink != null) {
                // Called only to close the sink before rethrowing.
                sink.toByteArray();
            }
            throw e;
        }
        return sink.toByteArray();
    }

    /**
     * Copies bytes from the input stream to the sink, then closes the input
     * stream. Does not flush the sink.
     */
    public static int copyToSink(InputStream in, ByteSink sink, int skip,
                                 int limit, int bufferSize) {
        try {
            int count = 0;

            try {
                // A null sink or a non-positive limit copies nothing. The input is still closed by
                // the finally block.
                if (sink == null || limit <= 0) {
                    return 0;
                }

                // A short skip returns 0 instead of copying from the wrong offset.
                if (skip > 0 && in.skip(skip) != skip) {
                    return 0;
                }

                byte buf[] = new byte[bufferSize];
                int len = limit > 0 && limit < bufferSize ? limit : bufferSize;
                while (count < limit && (len = in.read(buf, 0, len)) != -1) {
                    sink.write(buf, 0, len);
                    count += len;
                    // Each read asks for at most the bytes still allowed. For example, limit 10000
                    // with bufferSize 4096 reads 4096, 4096, then 1808.
                    len = Math.min(limit - count, bufferSize);
                }
            } finally {
                IoUtils.closeQuietly(in);
            }
            return count;
        } catch (IOException e) {

            throw sneakyThrow(e);
        }

    }

    /**
     * Copies all the bytes from the input stream to an output stream
     *
     * @param in        is an input stream (providing bytes to copy)
     * @param out       is an output stream (to be written to)
     * @param skip      how many bytes will be skipped initially
     * @param limit     how many bytes will be copied at most
     * @param bufferSize a buffer of this size will be used
     */
    public static int copyToStream(InputStream in, OutputStream out, int skip,
                                   int limit, int bufferSize) {
        int count = 0;
        try {
            count = copyToSink(in, new OutputStreamSink(out), skip, limit,
                    bufferSize);
            out.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            closeQuietly(out);
        }
        return count;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so a checked exception escapes undeclared. The return
        // type lets callers write throw.
        throw (T) thrown;
    }

}
