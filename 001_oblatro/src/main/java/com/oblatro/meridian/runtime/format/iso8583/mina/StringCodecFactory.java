/*
 * Supplies MINA with a string encoder and decoder for ISO 8583 traffic. Both are built once in the
 * constructor, and the same two instances are returned for every session. The encoder and decoder
 * may be given different bitmap lengths but share the header offset and the charset.
 */
package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * A {@link org.apache.mina.filter.codec.ProtocolCodecFactory} that performs encoding and decoding between
 * a Java strings and iso8583 messages.
 */
public class StringCodecFactory implements ProtocolCodecFactory {
    private final StringEncoder stringEncoder;
    private final StringDecoder stringDecoder;


    public StringCodecFactory(int primaryBitMapOffset, int bitMapLengthEnc,
                              int bitMapLengthDec) {
        this(primaryBitMapOffset, bitMapLengthEnc, bitMapLengthDec, Charset.defaultCharset());
    }

    public StringCodecFactory(int primaryBitMapOffset, int bitMapLengthEnc,
                              int bitMapLengthDec,
                              Charset charset) {
        // A null charset is rejected here before either codec is created; the three-argument
        // constructor always passes the platform default.
        if (charset == null){
            throw new NullPointerException("charset");
        }
        stringEncoder = new StringEncoder(primaryBitMapOffset, bitMapLengthEnc, charset);
        stringDecoder = new StringDecoder(primaryBitMapOffset, bitMapLengthDec, charset);
    }

    /**
     * Each call prints a line to standard output and returns the one shared decoder.
     */
    public ProtocolDecoder getDecoder(IoSession ioSession) throws Exception {
        System.out.println("getStringDecoder");
        return stringDecoder;
    }

    public ProtocolEncoder getEncoder(IoSession ioSession) throws Exception {
        System.out.println("getStringEncoder");
        return stringEncoder;
    }
}
