package com.caldevan.upvpn.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode and decode byte arrays (typically from binary to 7-bit ASCII
 * encodings).
 */
public interface Encoder
{
    int encode(byte[] data, int off, int length,
               OutputStream out)
            throws IOException;

    /**
     * decode the contents of data and write the decoded bytes to out.
     *
     * @return the number of bytes produced.
     */
    int decode(byte[] data, int off, int length,
               OutputStream out)
            throws IOException;

    /**
     * decode the string data and write the result to out, returning
     * the number of bytes written.
     *
     * @return the number of bytes produced.
     */
    int decode(String data, OutputStream out)
            throws IOException;
}
