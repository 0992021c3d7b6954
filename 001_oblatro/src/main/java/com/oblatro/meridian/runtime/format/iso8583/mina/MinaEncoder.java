package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderException;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Base of the ISO 8583 string encoders. A message string is header text (which holds the length
 * field at lengthFieldOffset), the bitmap(s) as hex text, then the remainder. Subclasses turn the
 * bitmaps into binary bytes; {@link #encodeFrame(ChannelBuffer)} then writes the message length, as
 * zero-padded decimal text, into the length field.
 * <p>
 * The length written is the size of the whole message, less the length field's own bytes unless
 * lengthIncludesLengthFieldLength is set.
 */
public abstract class MinaEncoder extends ProtocolEncoderAdapter {

  protected final int lengthFieldOffset;
  protected final int lengthFieldLength;
  protected final int primaryBitMapOffset;
  /** Length of each bitmap as hex text (the secondary one has the same length). */
  protected final int primaryBitMapLength;
  protected final int secondaryBitMapLength;
  protected final boolean lengthIncludesLengthFieldLength;
  protected final Charset charset;

  public MinaEncoder(int lengthFieldOffset, int lengthFieldLength,
                     int primaryBitMapOffset, int bitMapLength,
                     boolean lengthIncludesLengthFieldLength, Charset charset) {
    this.lengthFieldOffset = lengthFieldOffset;
    this.lengthFieldLength = lengthFieldLength;
    this.primaryBitMapOffset = primaryBitMapOffset;
    this.primaryBitMapLength = bitMapLength;
    this.secondaryBitMapLength = bitMapLength;
    this.lengthIncludesLengthFieldLength = lengthIncludesLengthFieldLength;
    this.charset = charset;
  }

  /**
   * Writes the length of the message into its length field and returns the framed message.
   */
  protected ChannelBuffer encodeFrame(ChannelBuffer msg) throws ProtocolEncoderException {
    int length = msg.readableBytes();
    if (!lengthIncludesLengthFieldLength) {
      length -= lengthFieldLength;
    }
    String lengthStr = String.valueOf(length);
    if (lengthStr.length() > lengthFieldLength || msg.readableBytes() < lengthFieldOffset + lengthFieldLength) {
      throw new ProtocolEncoderException("Message length " + length + " does not fit a length field of "
          + lengthFieldLength + " characters at offset " + lengthFieldOffset);
    }
    StringBuilder padded = new StringBuilder();
    for (int i = lengthStr.length(); i < lengthFieldLength; i++) {
      padded.append('0');
    }
    padded.append(lengthStr);
    ChannelBuffer frame = ChannelBuffers.copiedBuffer(msg);
    frame.setBytes(lengthFieldOffset, padded.toString().getBytes(charset));
    return frame;
  }

  protected void writeOutput(ProtocolEncoderOutput out, IoBuffer buffer) {
    out.write(buffer);
  }

  /**
   * True when the first bit of the hex bitmap is set, which flags a secondary bitmap.
   */
  protected boolean hasSecondaryBitMap(String hexBitMap) {
    return (Character.digit(hexBitMap.charAt(0), 16) & 0x8) != 0;
  }

  /**
   * Hex text to binary text, four binary digits per hex digit ("A1" gives "10100001").
   */
  protected String getBinaryFromHex(String hex) {
    StringBuilder binary = new StringBuilder(hex.length() * 4);
    for (int i = 0; i < hex.length(); i++) {
      int digit = Character.digit(hex.charAt(i), 16);
      if (digit < 0) {
        throw new IllegalArgumentException("Not a hex bitmap: " + hex);
      }
      String bits = Integer.toBinaryString(digit);
      binary.append("0000".substring(bits.length())).append(bits);
    }
    return binary.toString();
  }

  /**
   * Binary text to bytes, eight binary digits per byte.
   */
  protected byte[] binaryStringToByteArray(String binary) {
    byte[] bytes = new byte[binary.length() / 8];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(binary.substring(i * 8, i * 8 + 8), 2);
    }
    return bytes;
  }

  /**
   * Hex text to bytes, two hex digits per byte.
   */
  protected byte[] toByteArray(String hex) {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int high = Character.digit(hex.charAt(i * 2), 16);
      int low = Character.digit(hex.charAt(i * 2 + 1), 16);
      if (high < 0 || low < 0) {
        throw new IllegalArgumentException("Not a hex bitmap: " + hex);
      }
      bytes[i] = (byte) ((high << 4) | low);
    }
    return bytes;
  }
}
