package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderException;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * A {@link ProtocolCodecFactory} that only frames: the decoder passes on each whole frame as an
 * {@link IoBuffer}, the encoder writes the length of an {@link IoBuffer} message into its length
 * field. Used below the {@link StringFilter}, which turns frames into strings and back.
 */
public class LengthFieldBasedCodecFactory implements ProtocolCodecFactory {

  private final MinaEncoder frameEncoder;
  private final MinaDecoder frameDecoder;

  public LengthFieldBasedCodecFactory(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
                                      int lengthAdjustment, int initialBytesToStrip,
                                      boolean lengthIncludesLengthFieldLength, Charset charset) {
    frameEncoder = new MinaEncoder(lengthFieldOffset, lengthFieldLength, 0, 0,
        lengthIncludesLengthFieldLength, charset) {
      public void encode(IoSession ioSession, Object msg, ProtocolEncoderOutput out) throws Exception {
        if (!(msg instanceof IoBuffer)) {
          throw new ProtocolEncoderException("This encoder can only frame an IoBuffer.");
        }
        ChannelBuffer framed = encodeFrame(ChannelBuffers.wrappedBuffer(((IoBuffer) msg).buf()));
        writeOutput(out, IoBuffer.wrap(framed.toByteBuffer()));
      }
    };
    frameDecoder = new MinaDecoder(maxFrameLength, lengthFieldOffset, lengthFieldLength, 0, 0,
        lengthAdjustment, initialBytesToStrip, charset) {
      protected Object decodeMessage(ChannelBuffer frame) {
        return IoBuffer.wrap(frame.toByteBuffer());
      }
    };
  }

  public ProtocolDecoder getDecoder(IoSession ioSession) throws Exception {
    return frameDecoder;
  }

  public ProtocolEncoder getEncoder(IoSession ioSession) throws Exception {
    return frameEncoder;
  }
}
