/*
 * Thin ProtocolCodecFilter subclass: each constructor passes its arguments unchanged to the
 * matching superclass constructor. The codecs come from a factory, from ready encoder and decoder
 * instances, or from their classes.
 */
package com.oblatro.meridian.runtime.format.iso8583.mina;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class StringFilter extends ProtocolCodecFilter{

    public StringFilter(ProtocolCodecFactory factory) {
        super(factory);
    }

    public StringFilter(ProtocolEncoder encoder, ProtocolDecoder decoder) {
        super(encoder, decoder);
    }

    public StringFilter(Class<? extends ProtocolEncoder> encoderClass, Class<? extends ProtocolDecoder> decoderClass) {
        super(encoderClass, decoderClass);
    }
}
