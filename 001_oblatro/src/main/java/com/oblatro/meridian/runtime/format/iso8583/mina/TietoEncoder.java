/*
 * Turns outgoing ISO 8583 message text into framed bytes for MINA. encode validates the message,
 * and encodeString splits it by character positions into header, primary bitmap, optional
 * secondary bitmap and remainder. The parent's encodeFrame then adds the framing, and writeOutput
 * sends the result. Unlike the S2M encoder, the bitmap text goes straight to toByteArray instead
 * of being read as hex and expanded to a binary string first. dispose is overridden to do nothing.
 */
package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderException;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class TietoEncoder extends MinaEncoder {
  private static final Logger logger = Logger.getLogger(TietoEncoder.class);

  /**
   * Shorter form: the length field is taken not to count itself, and the platform default charset
   * is used.
   */
  public TietoEncoder(int lengthFieldOffset, int lengthFieldLength,
                   int primaryBitMapOffset, int bitMapLength) {
    this(lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
            bitMapLength, false, Charset.defaultCharset());
  }

  public TietoEncoder(int lengthFieldOffset, int lengthFieldLength,
                   int primaryBitMapOffset, int bitMapLength, boolean lengthIncludesLengthFieldLength, Charset charset) {
      super(lengthFieldOffset, lengthFieldLength, primaryBitMapOffset, bitMapLength,
              lengthIncludesLengthFieldLength, charset);
  }


  @Override
  public void dispose(IoSession ioSession) throws Exception {
    // nothing to release
  }

  /**
   * Non-String messages fail with ProtocolEncoderException. An empty string is sent as one NUL
   * byte, which TietoDecoder turns back into an empty string.
   */
  public void encode(IoSession ioSession, Object msg, ProtocolEncoderOutput out) throws Exception{
    ChannelBuffer entireMsgBuffer;
    ChannelBuffer encodedMsg;
    IoBuffer returnBuf = null;
    if (!(msg instanceof String)) {
      throw new ProtocolEncoderException("This encoder can only encode a message string.");
    }

    // If the message is null or empty, just write a single NUL byte
    // to the output
    if (msg == null || ((String) msg).equals("")) {
      returnBuf = IoBuffer.allocate(1);
      returnBuf.fill(1);
      returnBuf.flip();
      writeOutput(out, returnBuf);
      return;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("encode with StringEncoder called with message: " + msg);
    }
    entireMsgBuffer = encodeString((String) msg);
    if (logger.isDebugEnabled()) {
      logger.debug("Message in HEX format after encodeString called: " + ChannelBuffers.hexDump(entireMsgBuffer));
    }
    encodedMsg = encodeFrame(entireMsgBuffer);
    if (logger.isDebugEnabled()) {
      logger.debug("Message in HEX format after encodeFrame called: " + ChannelBuffers.hexDump(encodedMsg));
    }
    // The frame is copied into an IoBuffer sized to it; flip makes the written bytes readable from
    // position zero.
    ByteBuffer returnByteBuf = encodedMsg.toByteBuffer();
    returnBuf = IoBuffer.allocate(returnByteBuf.capacity());
    returnBuf.put(returnByteBuf);
    returnBuf.flip();

    writeOutput(out, returnBuf);
  }

  /**
   * Example: with primaryBitMapOffset 4 and primaryBitMapLength 16, chars 0 to 3 are the header
   * and chars 4 to 19 the primary bitmap. The remainder starts at 20, or at 20 plus
   * secondaryBitMapLength when a secondary bitmap is present. A string that is too short makes
   * substring throw StringIndexOutOfBoundsException.
   */
  private ChannelBuffer encodeString(String msgStr) throws Exception{

    String headerStr = "";
    String primaryBitMapStr = "";
    String secondaryBitMapStr = "";
    String msgRemainderStr = "";

    ChannelBuffer headerBuffer = null;
    byte[] primaryBitMapByteArray = null;
    ByteBuffer primaryBitMapBuffer = null;
    byte[] secondaryBitMapByteArray = null;
    ByteBuffer secondaryBitMapBuffer = null;
    ChannelBuffer msgRemainderBuffer = null;
    ChannelBuffer entireMsgBuffer = null;

    int readIndex = 0;

    headerStr = msgStr.substring(readIndex, readIndex + primaryBitMapOffset);
    readIndex += primaryBitMapOffset;
    primaryBitMapStr = msgStr.substring(readIndex, readIndex + primaryBitMapLength);
    readIndex += primaryBitMapLength;

    // hasSecondaryBitMap is called on the primary bitmap text exactly as taken from the message,
    // and again below to pick which buffers to join.
    if (hasSecondaryBitMap(primaryBitMapStr)) {
      secondaryBitMapStr = msgStr.substring(readIndex, readIndex + secondaryBitMapLength);
      readIndex += secondaryBitMapLength;
      secondaryBitMapByteArray = toByteArray(secondaryBitMapStr);
      secondaryBitMapBuffer = ByteBuffer.allocate(secondaryBitMapByteArray.length);
      secondaryBitMapBuffer.put(secondaryBitMapByteArray);
      // rewind puts the position back to zero so the bytes just written are read when the buffers
      // are joined.
      secondaryBitMapBuffer.rewind();
    }

    msgRemainderStr = msgStr.substring(readIndex);

    headerBuffer = ChannelBuffers.copiedBuffer(headerStr, charset);

    primaryBitMapByteArray = toByteArray(primaryBitMapStr);
    primaryBitMapBuffer = ByteBuffer.allocate(primaryBitMapByteArray.length);
    primaryBitMapBuffer.put(primaryBitMapByteArray);
    primaryBitMapBuffer.rewind();

    msgRemainderBuffer = ChannelBuffers.copiedBuffer(msgRemainderStr, charset);

    // Buffers are joined in wire order into one new ChannelBuffer copy.
    if (hasSecondaryBitMap(primaryBitMapStr)) {
      ByteBuffer[] byteBuffers = new ByteBuffer[]{headerBuffer.toByteBuffer(),
                       primaryBitMapBuffer,
                       secondaryBitMapBuffer,
                       msgRemainderBuffer.toByteBuffer()};
      entireMsgBuffer = ChannelBuffers.copiedBuffer(byteBuffers);
    } else {
      ByteBuffer[] byteBuffers = new ByteBuffer[]{headerBuffer.toByteBuffer(),
                       primaryBitMapBuffer,
                       msgRemainderBuffer.toByteBuffer()};
      entireMsgBuffer = ChannelBuffers.copiedBuffer(byteBuffers);
    }

    return entireMsgBuffer;
  }

}
