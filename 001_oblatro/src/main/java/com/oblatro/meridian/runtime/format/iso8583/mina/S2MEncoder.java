/*
 * Turns an outgoing ISO 8583 message held as text into framed bytes for a MINA session. encode
 * checks that the message is a String and handles the empty case. It then has encodeString split
 * the text by character positions into a header, a primary bitmap written in hex, an optional
 * secondary bitmap and a remainder. The bitmaps become raw bytes, while the header and remainder
 * are encoded in the configured charset. The parent's encodeFrame then adds the frame, and the
 * result is copied into an IoBuffer and passed to writeOutput.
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

/**
 * Encodes a message to a byte buffer. Refer to MinaEncoder for details.
 */
public class S2MEncoder extends MinaEncoder {
  private static final Logger logger = Logger.getLogger(S2MEncoder.class);

  /**
   * Shorter form: the length field is taken not to count itself, and the platform default charset
   * is used.
   */
  public S2MEncoder(int lengthFieldOffset, int lengthFieldLength,
                    int primaryBitMapOffset, int bitMapLength) {
    this(lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
            bitMapLength, false, Charset.defaultCharset());
  }

  public S2MEncoder(int lengthFieldOffset, int lengthFieldLength,
                    int primaryBitMapOffset, int bitMapLength,
                    boolean lengthIncludesLengthFieldLength,
                    Charset charset) {
      super(lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
              bitMapLength, lengthIncludesLengthFieldLength, charset);
  }

  /**
   * Only String messages are accepted; any other type fails with ProtocolEncoderException before
   * anything is written.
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
    // The framed Netty buffer is copied into a new MINA IoBuffer of the same capacity. flip sets
    // the limit to the bytes written and the position to zero, so the whole frame is sent.
    ByteBuffer returnByteBuf = encodedMsg.toByteBuffer();
    returnBuf = IoBuffer.allocate(returnByteBuf.capacity());
    returnBuf.put(returnByteBuf);
    returnBuf.flip();

    writeOutput(out, returnBuf);
  }

  /**
   * Positions are character indexes into msgStr, read in the order header, primary bitmap,
   * secondary bitmap, remainder. For example, with primaryBitMapOffset 4 and primaryBitMapLength
   * 16, the header is chars 0 to 3 and the bitmap is chars 4 to 19. The remainder starts at 20, or
   * later by secondaryBitMapLength when a secondary bitmap is present. A string shorter than these
   * bounds makes substring throw StringIndexOutOfBoundsException.
   */
  private ChannelBuffer encodeString(String msgStr) throws Exception{

    String headerStr = "";
    String primaryBitMapHexStr = "";
    String secondaryBitMapHexStr = "";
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
    primaryBitMapHexStr = msgStr.substring(readIndex, readIndex + primaryBitMapLength);

    // Convert from hex string to binary string
    primaryBitMapStr = getBinaryFromHex(primaryBitMapHexStr);
    readIndex += primaryBitMapLength;

    // The presence test runs on the hex text of the primary bitmap. The same test is repeated
    // below to choose which buffers are joined, so both checks must agree.
    if (hasSecondaryBitMap(primaryBitMapHexStr)) {
      secondaryBitMapHexStr = msgStr.substring(readIndex, readIndex + secondaryBitMapLength);
      // Convert from hex string to binary string
      secondaryBitMapStr = getBinaryFromHex(secondaryBitMapHexStr);
      readIndex += secondaryBitMapLength;
      secondaryBitMapByteArray = binaryStringToByteArray(secondaryBitMapStr);
      secondaryBitMapBuffer = ByteBuffer.allocate(secondaryBitMapByteArray.length);
      secondaryBitMapBuffer.put(secondaryBitMapByteArray);
      // rewind returns the position to zero so the bitmap bytes are readable when the buffers are
      // copied together.
      secondaryBitMapBuffer.rewind();
    }

    msgRemainderStr = msgStr.substring(readIndex);

    headerBuffer = ChannelBuffers.copiedBuffer(headerStr, charset);

    primaryBitMapByteArray = binaryStringToByteArray(primaryBitMapStr);
    primaryBitMapBuffer = ByteBuffer.allocate(primaryBitMapByteArray.length);
    primaryBitMapBuffer.put(primaryBitMapByteArray);
    primaryBitMapBuffer.rewind();

    msgRemainderBuffer = ChannelBuffers.copiedBuffer(msgRemainderStr, charset);

    // Pieces are joined in wire order; copiedBuffer copies the remaining bytes of each ByteBuffer
    // into one new buffer.
    if (hasSecondaryBitMap(primaryBitMapHexStr)) {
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
