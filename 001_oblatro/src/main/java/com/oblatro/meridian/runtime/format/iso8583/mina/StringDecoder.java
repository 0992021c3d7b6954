package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Decodes one already framed message (for example from the {@link LengthFieldBasedFilter}) into a
 * string: header text, binary bitmap(s) as hex text, remainder text.
 */
public class StringDecoder extends MinaDecoder {

  public StringDecoder(int primaryBitMapOffset, int bitMapLength, Charset charset) {
    super(Integer.MAX_VALUE, 0, 0, primaryBitMapOffset, bitMapLength, 0, 0, charset);
  }

  protected boolean doDecode(IoSession ioSession, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
    byte[] frame = new byte[in.remaining()];
    in.get(frame);
    out.write(decodeMessage(ChannelBuffers.wrappedBuffer(frame)));
    return true;
  }
}
