/*
 * Builds one TietoEncoder and one TietoDecoder from a shared set of framing settings and returns
 * those same instances for every MINA session. The length field offset and length, the bitmap
 * offset and the charset go to both. maxFrameLength, lengthAdjustment and initialBytesToStrip go
 * only to the decoder, and lengthIncludesLengthFieldLength only to the encoder. Each side gets its
 * own bitmap length.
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
public class TietoCodecFactory implements ProtocolCodecFactory {
    private final TietoEncoder tietoEncoder;
    private final TietoDecoder tietoDecoder;


    /**
     * Convenience form: the length field is treated as not counting itself, and the platform
     * default charset is used.
     */
    public TietoCodecFactory(
            int maxFrameLength,
            int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip,
            int primaryBitMapOffset, int bitMapLengthEnc,
            int bitMapLengthDec) {
        this(maxFrameLength,
            lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip,
                primaryBitMapOffset, bitMapLengthEnc, bitMapLengthDec, false, Charset.defaultCharset()
        );
    }

    public TietoCodecFactory(
            int maxFrameLength,
            int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip,
            int primaryBitMapOffset, int bitMapLengthEnc,
            int bitMapLengthDec, boolean lengthIncludesLengthFieldLength, Charset charset) {

        tietoEncoder = new TietoEncoder(
                lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
                bitMapLengthEnc, lengthIncludesLengthFieldLength, charset
        );

        // Arguments follow the decoder constructor's order, with lengthAdjustment and
        // initialBytesToStrip placed after the bitmap length.
        tietoDecoder = new TietoDecoder(
            maxFrameLength,
            lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
            bitMapLengthDec,
            lengthAdjustment, initialBytesToStrip,
            charset
        );

    }

    public ProtocolDecoder getDecoder(IoSession ioSession) throws Exception {
        return tietoDecoder;
    }

    public ProtocolEncoder getEncoder(IoSession ioSession) throws Exception {
        return tietoEncoder;
    }
}
