package com.oblatro.meridian.devtools.email;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class StreamUtils
{

    public static final String _revision =
        "$Id: StreamUtils.java,v 1.1.6.1 2010-03-10 06:09:28 dev2 Exp $";


    /**
     * Copy all data from InputStream to OutputStream.
     *
     * @param input   the data.
     * @param output  where it goes.
     * @param bufSize the size of temporary buffer (in bytes).
     * @throws IOException if an error occurs on either stream.
     */

    public static void copyStream(InputStream input, OutputStream output, int bufSize) throws IOException
    {
        byte[] buffer = new byte[bufSize];

        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
            // Flushed after every chunk, so a reader on the other end of a pipe or socket sees
            // data at once.
            output.flush();
        }
    }

    /**
     * @param input the input stream.
     * @return the contents of the stream as a byte array.
     * @throws IOException if reading the stream fails.
     */

    public static byte[] getByteArray(InputStream input) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        copyStream(input, baos, 1024);

        return baos.toByteArray();
    }

    /**
     * Create a thread to execute the copyStream method.
     *
     * @param input   the data.
     * @param output  where it goes.
     * @param bufSize the size of temporary buffer (in bytes).
     * @return instance of Thread; caller needs to start it.
     */

    public static Thread copyThread(final InputStream input,
                                    final OutputStream output,
                                    final int bufSize)
    {
        // Copies into final locals for the anonymous class; the parameters are already final.
        final InputStream f_input = input;
        final OutputStream f_output = output;
        final int f_bufSize = bufSize;

        return new Thread()
        {
            public void run()
            {
                try
                {
                    copyStream(f_input, f_output, f_bufSize);
                }
                catch (IOException e)
                {
                    // The copy thread cannot rethrow, so a stream failure is only printed and the
                    // thread ends.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Discard data from the stream up to and including the first match of searchText.
     *
     * @param input      the data.
     * @param searchText find this within the data.
     * @return -1 if not found; otherwise the number of bytes read, up to and including the last char of searchText.
     * @throws IOException if reading the stream fails.
     */

    public static int indexOf(InputStream input, String searchText) throws IOException
    {
        int bytesRead = 0;
        int matched = 0;
        // getBytes uses the platform default charset, so the match is on bytes, not characters. An
        // empty searchText makes compare[0] throw.
        byte[] compare = searchText.getBytes();
        int compareSize = compare.length;

        int ch;

        while ((ch = input.read()) != -1)
        {
            bytesRead++;

            if (ch == compare[matched])
            {
                if (++matched == compareSize) return bytesRead;
            }
            else
            {
                matched = 0;
            }
        }

        return -1;
    }

    /**
     * Basically readline, except we can search for a multi-character
     * string.
     *
     * @return null if not found, else the read text including searchText.
     */

    public static String readUntil(InputStream input, String searchText) throws IOException
    {
        int bytesRead = 0;
        int matched = 0;
        byte[] compare = searchText.getBytes();
        int compareSize = compare.length;

        int ch;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        while ((ch = input.read()) != -1)
        {
            bytesRead++;

            baos.write(ch);

            if (ch == compare[matched])
            {
                // The text returned includes everything read up to and including searchText,
                // decoded with the default charset. The same reset rule as indexOf applies.
                if (++matched == compareSize) return baos.toString();
            }
            else
            {
                matched = 0;
            }
        }

        return null;
    }


    public static void copyStreamOfChars(Reader reader, CharArrayWriter caos, int bufSize)
        throws IOException
    {
        char[] buffer = new char[bufSize];

        int charsRead;
        while ((charsRead = reader.read(buffer)) != -1)
        {
            caos.write(buffer, 0, charsRead);
            caos.flush();
        }
    }


}
