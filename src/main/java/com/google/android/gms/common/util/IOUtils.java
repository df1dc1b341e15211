/*
 * Stream helpers: copyStream moves the input to the output in fixed-size chunks and returns the
 * byte count, closeQuietly closes a stream and swallows any IOException, and readInputStreamFully
 * uses copyStream to collect a whole stream into a byte array.
 */
package com.google.android.gms.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

public final class IOUtils
{

    public IOUtils()
    {
    }

    public static long copyStream(InputStream input, OutputStream output, boolean closeStreams)
        throws IOException
    {
        // 1024 bytes is the default chunk size.
        return copyStream(input, output, closeStreams, 1024);
    }

    // Copies the whole input to the output, optionally closing both streams afterwards
    public static long copyStream(InputStream input, OutputStream output, boolean closeStreams, int bufferSize)
        throws IOException
    {
        byte buffer[] = new byte[bufferSize];
        long total = 0L;
        try
        {
            while (true)
            {
                // read may return fewer bytes than asked for; only that many are written, and -1
                // marks the end.
                int read = input.read(buffer, 0, bufferSize);
                if (read == -1)
                {
                    return total;
                }
                output.write(buffer, 0, read);
                total += read;
            }
        }
        finally
        {
            // In finally, so with closeStreams both streams are closed even when a read or write
            // throws.
            if (closeStreams)
            {
                closeQuietly(input);
                closeQuietly(output);
            }
        }
    }

    public static void closeQuietly(@Nullable Closeable closeable)
    {
        // Null is ignored, and an IOException from close is swallowed.
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ioexception)
            {
            }
        }
    }

    public static byte[] readInputStreamFully(InputStream input, boolean closeStream)
        throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyStream(input, output, closeStream);
        // Holds every byte read; closeStream decides whether the input is closed after copying.
        return output.toByteArray();
    }
}
