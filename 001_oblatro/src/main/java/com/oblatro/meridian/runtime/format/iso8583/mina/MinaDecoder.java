package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;

/**
 * Reads ISO 8583 frames whose length is given as text in a length field and returns each message as
 * a string: the header as text, the binary bitmaps as hex text, then the rest as text.
 * <p>
 * The length field value plus lengthAdjustment is the size of the whole frame, counted from the
 * start of the frame (so a length that does not count its own bytes is adjusted by the length
 * field size). A frame longer than maxFrameLength is discarded.
 */
public class MinaDecoder extends CumulativeProtocolDecoder {

  private static final Logger logger = Logger.getLogger(MinaDecoder.class);

  protected final int maxFrameLength;
  protected final int lengthFieldOffset;
  protected final int lengthFieldLength;
  /** Offset of the first byte after the length field. */
  protected final int lengthFieldEndOffset;
  protected final int primaryBitMapOffset;
  /** Length in bytes of each binary bitmap (the secondary one has the same length). */
  protected final int bitMapLength;
  protected final int lengthAdjustment;
  protected final int initialBytesToStrip;
  protected final Charset charset;

  /** Discard mode, entered when a frame longer than maxFrameLength arrives. */
  protected boolean discardingTooLongFrame;
  protected long tooLongFrameLength;
  protected long bytesToDiscard;

  public MinaDecoder(int maxFrameLength, int lengthFieldOffset,
                     int lengthFieldLength, int primaryBitMapOffset,
                     int bitMapLength, int lengthAdjustment,
                     int initialBytesToStrip, Charset charset) {
    this.maxFrameLength = maxFrameLength;
    this.lengthFieldOffset = lengthFieldOffset;
    this.lengthFieldLength = lengthFieldLength;
    this.lengthFieldEndOffset = lengthFieldOffset + lengthFieldLength;
    this.primaryBitMapOffset = primaryBitMapOffset;
    this.bitMapLength = bitMapLength;
    this.lengthAdjustment = lengthAdjustment;
    this.initialBytesToStrip = initialBytesToStrip;
    this.charset = charset;
  }

  /**
   * Writes one decoded message and returns true, or returns false to wait for more bytes. A
   * frame that is too long is skipped.
   */
  protected boolean doDecode(IoSession ioSession, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
    ChannelBuffer frame = readFrame(in);
    if (frame == null) {
      return false;
    }
    out.write(decodeMessage(frame));
    return true;
  }

  /**
   * The message written for a frame: by default the string from {@link #decodeToString}.
   */
  protected Object decodeMessage(ChannelBuffer frame) throws CorruptedFrameException {
    String decodedMsg = decodeToString(frame);
    if (decodedMsg == null) {
      throw new CorruptedFrameException("Frame is shorter than the header and bitmap");
    }
    return decodedMsg;
  }

  /**
   * Takes the next whole frame (less initialBytesToStrip) off the buffer, or returns null when it
   * has not fully arrived yet. Bytes of a frame longer than maxFrameLength are skipped.
   */
  protected ChannelBuffer readFrame(IoBuffer in) throws CorruptedFrameException {
    if (discardingTooLongFrame) {
      int localBytesToDiscard = (int) Math.min(bytesToDiscard, in.remaining());
      in.skip(localBytesToDiscard);
      bytesToDiscard -= localBytesToDiscard;
      if (bytesToDiscard > 0) {
        return null;
      }
      discardingTooLongFrame = false;
      tooLongFrameLength = 0;
    }
    if (in.remaining() < lengthFieldEndOffset) {
      return null;
    }
    byte[] lengthBytes = new byte[lengthFieldLength];
    for (int i = 0; i < lengthFieldLength; i++) {
      lengthBytes[i] = in.get(in.position() + lengthFieldOffset + i);
    }
    String lengthStr = new String(lengthBytes, charset);
    long frameLength;
    try {
      frameLength = Long.parseLong(lengthStr.trim()) + lengthAdjustment;
    } catch (NumberFormatException e) {
      in.skip(lengthFieldEndOffset);
      throw new CorruptedFrameException("length field is not a number: " + lengthStr);
    }
    if (frameLength < lengthFieldEndOffset) {
      in.skip(lengthFieldEndOffset);
      throw new CorruptedFrameException("Adjusted frame length (" + frameLength + ") is less "
          + "than lengthFieldEndOffset: " + lengthFieldEndOffset);
    }
    if (frameLength > maxFrameLength) {
      logger.warn("Discarding frame of length " + frameLength + ", longer than " + maxFrameLength);
      discardingTooLongFrame = true;
      tooLongFrameLength = frameLength;
      bytesToDiscard = frameLength;
      return readFrame(in);
    }
    if (in.remaining() < frameLength) {
      return null;
    }
    int frameLengthInt = (int) frameLength;
    if (initialBytesToStrip > frameLengthInt) {
      in.skip(frameLengthInt);
      throw new CorruptedFrameException("Adjusted frame length (" + frameLength + ") is less "
          + "than initialBytesToStrip: " + initialBytesToStrip);
    }
    in.skip(initialBytesToStrip);
    byte[] frameBytes = new byte[frameLengthInt - initialBytesToStrip];
    in.get(frameBytes);
    return ChannelBuffers.wrappedBuffer(frameBytes);
  }

  /**
   * Turns a frame into header text + bitmap(s) as hex text + remainder text. Returns null when the
   * frame is shorter than the header and primary bitmap.
   */
  protected String decodeToString(ChannelBuffer frame) {
    if (frame.readableBytes() < primaryBitMapOffset + bitMapLength) {
      return null;
    }
    StringBuilder result = new StringBuilder();
    result.append(frame.readBytes(primaryBitMapOffset).toString(charset));
    ChannelBuffer primaryBitMap = frame.readBytes(bitMapLength);
    result.append(getHexString(primaryBitMap.array()));
    if (hasSecondaryBitMap(primaryBitMap)) {
      result.append(getHexString(frame.readBytes(bitMapLength).array()));
    }
    result.append(frame.readBytes(frame.readableBytes()).toString(charset));
    return result.toString();
  }

  /**
   * Returns a copy of length bytes of the buffer from index, leaving the buffer's indexes alone.
   */
  protected ChannelBuffer extractFrame(ChannelBuffer buffer, int index, int length) {
    ChannelBuffer frame = ChannelBuffers.buffer(length);
    frame.writeBytes(buffer, index, length);
    return frame;
  }

  /**
   * True when the first bit of the primary bitmap is set, which flags a secondary bitmap.
   */
  protected boolean hasSecondaryBitMap(ChannelBuffer primaryBitMap) {
    return (primaryBitMap.getByte(primaryBitMap.readerIndex()) & 0x80) != 0;
  }

  /**
   * Upper-case hex text of the bytes, two characters per byte.
   */
  protected String getHexString(byte[] bytes) {
    StringBuilder hex = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
      hex.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
    }
    return hex.toString();
  }
}
