/*
 * Builds one S2M encoder and one MinaDecoder from shared framing settings when the factory is
 * constructed, and returns those same two instances for every session.
 */
package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * A {@link ProtocolCodecFactory} for S2M ISO 8583 messages: {@link S2MEncoder} to encode, and
 * {@link MinaDecoder}, which honours the length adjustment, to decode.
 */
public class S2MCodecFactory implements ProtocolCodecFactory {

  private final S2MEncoder s2mEncoder;
  private final MinaDecoder s2mDecoder;

  public S2MCodecFactory(int maxFrameLength,
                         int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip,
                         int primaryBitMapOffset, int bitMapLengthEnc,
                         int bitMapLengthDec, boolean lengthIncludesLengthFieldLength, Charset charset) {
    // The encoder takes bitMapLengthEnc as a length in hex characters, plus
    // lengthIncludesLengthFieldLength, which the decoder does not use.
    s2mEncoder = new S2MEncoder(lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
        bitMapLengthEnc, lengthIncludesLengthFieldLength, charset);
    // The decoder takes bitMapLengthDec in bytes, so an 8-byte bitmap means 16 for the encoder and
    // 8 here; lengthAdjustment and initialBytesToStrip apply only to decoding.
    s2mDecoder = new MinaDecoder(maxFrameLength, lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
        bitMapLengthDec, lengthAdjustment, initialBytesToStrip, charset);
  }

  public ProtocolDecoder getDecoder(IoSession ioSession) throws Exception {
    return s2mDecoder;
  }

  public ProtocolEncoder getEncoder(IoSession ioSession) throws Exception {
    return s2mEncoder;
  }
}
