/*
 * Reads length-prefixed ISO 8583 frames from a MINA IoBuffer and emits each one as a String.
 * doDecode treats a lone zero byte as an empty message; otherwise it copies the remaining bytes
 * into a Netty ChannelBuffer. decodeFrame reads the textual length field, checks it and slices out
 * the frame. decodeToString then turns that frame into header text, hex bitmap text and remainder
 * text. The IoBuffer and the copy are advanced side by side, and discard mode for oversized frames
 * is kept in inherited fields across calls.
 */
package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;

public class TietoDecoder extends MinaDecoder {

  private static final Logger logger = Logger.getLogger(TietoDecoder.class);

  public TietoDecoder(int maxFrameLength, int lengthFieldOffset,
                   int lengthFieldLength, int primaryBitMapOffset,
                   int bitMapLength, int lengthAdjustment,
                   int initialBytesToStrip) {
    // Passes zero for lengthAdjustment and initialBytesToStrip and uses the platform default
    // charset.
    this(maxFrameLength, lengthFieldOffset, lengthFieldLength, primaryBitMapOffset,
            bitMapLength, 0, 0, Charset.defaultCharset());
  }

  public TietoDecoder(int maxFrameLength, int lengthFieldOffset,
                   int lengthFieldLength, int primaryBitMapOffset,
                   int bitMapLength, int lengthAdjustment,
                   int initialBytesToStrip, Charset charset) {
      super(maxFrameLength, lengthFieldOffset, lengthFieldLength, primaryBitMapOffset, bitMapLength, lengthAdjustment,
              initialBytesToStrip, charset);
  }

  public boolean doDecode(IoSession ioSession, org.apache.mina.core.buffer.IoBuffer msg, ProtocolDecoderOutput out)
          throws Exception {
    String decodedMsg;
    ReturnValues returnValues;
    IoBuffer ioBuffer = msg;

    // A single byte with value 0 stands for an empty message.
    if (ioBuffer.remaining() == 1 && ioBuffer.get(0) == 0) {
      // The zero byte is read at absolute index 0, and the test needs exactly one remaining byte.
      // This matches the single NUL byte the encoders write for an empty string; skipping it keeps
      // it from being decoded again.
      ioBuffer.skip(1);
      out.write("");
      return true;
    }

    int currentPos = ioBuffer.position(); // we need this so we can reset back to the current position on the buffer

    // convert the IoBuffer to a ChannelBuffer
    ChannelBuffer buffer = ChannelBuffers.copiedBuffer(ioBuffer.buf());
    if (logger.isDebugEnabled()) {
      StringBuilder msg0 = new StringBuilder().
              append("decode with TietoDecoder: Message in HEX:").append(ChannelBuffers.hexDump(buffer)).
              append(" Number of remaining bytes=").append(ioBuffer.remaining());
      logger.debug(msg0.toString());
    }

    // A result with no buffer means either too few bytes (passed false) or bytes that were
    // discarded or rejected (passed true). In both cases doDecode returns that flag without
    // writing output.
    returnValues = decodeFrame(ioBuffer, buffer);

    if (returnValues.getBuffer() == null) {
      return returnValues.getPassed();
    }

    // Position to the correct starting location, because decodeFrame has moved the IoBuffer
    ioBuffer.position(currentPos);

    if (logger.isDebugEnabled()) {
      logger.debug("Message in HEX format after decodeFrame called: " +
              ChannelBuffers.hexDump(returnValues.getBuffer()));
    }

    // Decoding reads from the extracted frame. As it takes the header, bitmaps and remainder, it
    // skips the same number of bytes on ioBuffer, moving it on from currentPos.
    decodedMsg = decodeToString(ioBuffer, returnValues.getBuffer());

    if (logger.isDebugEnabled()) {
      logger.debug("Decoded message: " + decodedMsg);
    }
    // buffer now starts just past the frame, so its hex dump begins with the bytes that follow. A
    // carriage return and line feed after the frame is consumed from ioBuffer so it is not read as
    // the start of the next frame.
    if (ioBuffer.remaining() >= 2) {
      String checkNextTwoBytes = ChannelBuffers.hexDump(buffer);
      if (checkNextTwoBytes.startsWith("0d0a")) {   //if CR and LF then skip past them
        if (logger.isDebugEnabled()) {
          logger.debug("TietoDecoder.doDecode() removing CrLf from message");
        }
        ioBuffer.skip(2);
      }
    }
    // A null from decodeToString, which happens when the frame is shorter than the header, writes
    // nothing and gives a false result.
    if (decodedMsg != null) {
      out.write(decodedMsg);
      return true;
    } else {
      return false;
    }
  }

  /*
   * Reads the msg length specified at the beginning of the message and extracts the frame
   * once enough bytes have arrived.
   */
  private ReturnValues decodeFrame(
          IoBuffer ioBuffer, ChannelBuffer buffer) throws CorruptedFrameException {
    int actualLengthFieldOffset;
    long frameLength;
    ChannelBuffer frame;
    ChannelBuffer msgLengthBuffer;
    String lengthStr;

    // Discard mode: drop as many bytes of the oversized frame as are available now, carry the rest
    // in bytesToDiscard to later calls, and report passed true with no frame. For example, a
    // 5000-byte frame with 1000 bytes readable leaves 4000 to drop later.
    if (discardingTooLongFrame) {
      long bytesToDiscard = this.bytesToDiscard;
      int localBytesToDiscard = (int) Math.min(bytesToDiscard, buffer.readableBytes());
      buffer.skipBytes(localBytesToDiscard);
      ioBuffer.skip(localBytesToDiscard);
      bytesToDiscard -= localBytesToDiscard;
      this.bytesToDiscard = bytesToDiscard;

      if (bytesToDiscard == 0) {
        long tooLongFrameLength = this.tooLongFrameLength;
        this.tooLongFrameLength = 0;
      }

      return new ReturnValues(true, null);
    }

    // The length field must be fully present before it can be parsed.
    if (buffer.readableBytes() < lengthFieldEndOffset) {
      return new ReturnValues(false, null);
    }

    actualLengthFieldOffset = buffer.readerIndex() + lengthFieldOffset;

    // Extract the frame length buffer from the buffer
    msgLengthBuffer = buffer.slice(actualLengthFieldOffset, lengthFieldLength);

    // Convert to a long
    lengthStr = msgLengthBuffer.toString(charset);
    // The length field holds decimal digits as text in the configured charset; for example, the
    // four characters 0120 give 120. Text that is not a number makes parseLong throw
    // NumberFormatException.
    frameLength = Long.parseLong(lengthStr);

    // Before each exception, the bad bytes are skipped on both buffers, so the next attempt starts
    // past them.
    if (frameLength < 0) {
      buffer.skipBytes(lengthFieldEndOffset);
      ioBuffer.skip(lengthFieldEndOffset);
      throw new CorruptedFrameException(
          "negative pre-adjustment length field: " + frameLength);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("TietoDecoder.decodeFrame() position 1. Number of remaining bytes=" + ioBuffer.remaining());
    }

    // frameLength is compared with readable bytes counted from the start of the buffer. It
    // therefore measures the whole frame, length field included, and must at least reach the end
    // of that field.
    if (frameLength < lengthFieldEndOffset) {
      buffer.skipBytes(lengthFieldEndOffset);
      ioBuffer.skip(lengthFieldEndOffset);
      throw new CorruptedFrameException(
          "Adjusted frame length (" + frameLength + ") is less " +
                  "than lengthFieldEndOffset: " + lengthFieldEndOffset);
    }

    // Oversized frame: bytesToDiscard is the part still to arrive after everything readable now
    // has been skipped.
    if (frameLength > maxFrameLength) {
      // Enter the discard mode and discard everything received so far.
      discardingTooLongFrame = true;
      tooLongFrameLength = frameLength;
      bytesToDiscard = frameLength - buffer.readableBytes();
      int readableBytes = buffer.readableBytes();
      buffer.skipBytes(readableBytes);
      ioBuffer.skip(readableBytes);
      return new ReturnValues(true, null);
    }

    int frameLengthInt = (int) frameLength;
    // Not enough bytes for the whole frame yet. Nothing is consumed, so the same bytes are
    // examined again on the next call.
    if (buffer.readableBytes() < frameLengthInt) {
      return new ReturnValues(false, null);
    }

    // The stripped bytes must fit inside the frame; they are removed from its start and left out
    // of the extracted frame.
    if (initialBytesToStrip > frameLengthInt) {
      buffer.skipBytes(frameLengthInt);
      ioBuffer.skip(frameLengthInt);
      throw new CorruptedFrameException(
          "Adjusted frame length (" + frameLength + ") is less " +
                  "than initialBytesToStrip: " + initialBytesToStrip);
    }
    buffer.skipBytes(initialBytesToStrip);
    ioBuffer.skip(initialBytesToStrip);

    int readerIndex = buffer.readerIndex();
    // Example: frameLength 120 with initialBytesToStrip 4 extracts the 116 bytes that follow the
    // stripped ones.
    int actualFrameLength = frameLengthInt - initialBytesToStrip;
    frame = extractFrame(buffer, readerIndex, actualFrameLength);
    buffer.readerIndex(readerIndex + actualFrameLength);
    ioBuffer.skip(readerIndex + actualFrameLength);

    return new ReturnValues(true, frame);
  }

  /**
   * Rebuilds the text form of a frame. The header bytes are decoded with the charset, and the
   * primary bitmap bytes are rendered by getHexString. A secondary bitmap of the same bitMapLength
   * follows when hasSecondaryBitMap reports one, then the remainder is decoded with the charset.
   * Each read advances the frame buffer and ioBuffer by the same count.
   */
  private String decodeToString(IoBuffer ioBuffer, ChannelBuffer buffer) {
    ChannelBuffer headerBuffer = null;
    ChannelBuffer primaryBitMapBuffer = null;
    ChannelBuffer secondaryBitMapBuffer = null;
    ChannelBuffer msgRemainderBuffer = null;

    String headerStr = "";
    String primaryBitMapStr = "";
    String secondaryBitMapStr = "";
    String msgRemainderStr = "";

    // Returns null when the frame cannot hold even the header.
    if (buffer.readableBytes() < primaryBitMapOffset) {
      return null;
    }

    headerBuffer = buffer.copy(buffer.readerIndex(), primaryBitMapOffset);
    headerStr = headerBuffer.toString(charset);
    buffer.skipBytes(primaryBitMapOffset);
    ioBuffer.skip(primaryBitMapOffset);


    primaryBitMapBuffer = buffer.copy(buffer.readerIndex(), bitMapLength);
    primaryBitMapStr = getHexString(primaryBitMapBuffer.array());
    buffer.skipBytes(bitMapLength);
    ioBuffer.skip(bitMapLength);

    // Here the secondary bitmap test is made on the raw primary bitmap bytes, whereas the encoders
    // test text.
    if (hasSecondaryBitMap(primaryBitMapBuffer)) {
      secondaryBitMapBuffer = buffer.copy(buffer.readerIndex(), bitMapLength);
      secondaryBitMapStr = getHexString(secondaryBitMapBuffer.array());
      buffer.skipBytes(bitMapLength);
      ioBuffer.skip(bitMapLength);
    }

    msgRemainderBuffer = buffer.copy(buffer.readerIndex(), buffer.readableBytes());
    msgRemainderStr = msgRemainderBuffer.toString(charset);
    buffer.skipBytes(msgRemainderBuffer.readableBytes());
    ioBuffer.skip(msgRemainderBuffer.readableBytes());

    return headerStr + primaryBitMapStr + secondaryBitMapStr + msgRemainderStr;
  }
}
