package com.oblatro.meridian.runtime.format.iso8583.mina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Codec filter that frames messages by their length field, with the codec of a
 * {@link LengthFieldBasedCodecFactory}.
 * <p>
 * ProtocolCodecFilter passes an IoBuffer being written on without encoding it, and the frames
 * written here are the IoBuffers of the {@link StringFilter} above; so the length field of each
 * one is filled in here, in place, by the factory's encoder.
 */
public class LengthFieldBasedFilter extends ProtocolCodecFilter {

  private final ProtocolCodecFactory factory;

  public LengthFieldBasedFilter(ProtocolCodecFactory factory) {
    super(factory);
    this.factory = factory;
  }

  @Override
  public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
    Object message = writeRequest.getMessage();
    if (message instanceof IoBuffer && ((IoBuffer) message).hasRemaining()) {
      final IoBuffer frame = (IoBuffer) message;
      factory.getEncoder(session).encode(session, frame.duplicate(), new ProtocolEncoderOutput() {
        public void write(Object encoded) {
          frame.duplicate().put((IoBuffer) encoded);
        }

        public void mergeAll() {
        }

        public WriteFuture flush() {
          return null;
        }
      });
    }
    super.filterWrite(nextFilter, session, writeRequest);
  }
}
