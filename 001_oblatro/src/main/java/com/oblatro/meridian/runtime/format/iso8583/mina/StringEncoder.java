/*
 * Turns a message string into unframed bytes: header text before primaryBitMapOffset in the
 * charset, the hex primary bitmap as binary bytes, the next bitmap's hex as binary when the
 * primary flags it, then the remaining text. The result goes out as one IoBuffer.
 */
package com.oblatro.meridian.runtime.format.iso8583.mina;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderException;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Encodes a message string to bytes with the hex bitmap(s) turned into binary, without framing; the
 * {@link LengthFieldBasedFilter} frames the result.
 */
public class StringEncoder extends MinaEncoder {

  public StringEncoder(int primaryBitMapOffset, int bitMapLength, Charset charset) {
    // No length field is set, since this encoder does not frame; the single bitMapLength sets both
    // bitmap lengths in hex characters.
    super(0, 0, primaryBitMapOffset, bitMapLength, true, charset);
  }

  public void encode(IoSession ioSession, Object msg, ProtocolEncoderOutput out) throws Exception {
    if (!(msg instanceof String)) {
      throw new ProtocolEncoderException("This encoder can only encode a message string.");
    }
    String msgStr = (String) msg;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // readIndex is where the text after the bitmaps starts; for example, offset 4 and length 16
    // give 20, which becomes 36 when a secondary bitmap follows.
    int readIndex = primaryBitMapOffset + primaryBitMapLength;
    String primaryBitMap = msgStr.substring(primaryBitMapOffset, readIndex);
    bytes.write(msgStr.substring(0, primaryBitMapOffset).getBytes(charset));
    bytes.write(toByteArray(primaryBitMap));
    if (hasSecondaryBitMap(primaryBitMap)) {
      // substring throws StringIndexOutOfBoundsException when the string is shorter than the
      // header plus both bitmaps.
      bytes.write(toByteArray(msgStr.substring(readIndex, readIndex + secondaryBitMapLength)));
      readIndex += secondaryBitMapLength;
    }
    bytes.write(msgStr.substring(readIndex).getBytes(charset));
    writeOutput(out, IoBuffer.wrap(bytes.toByteArray()));
  }
}
