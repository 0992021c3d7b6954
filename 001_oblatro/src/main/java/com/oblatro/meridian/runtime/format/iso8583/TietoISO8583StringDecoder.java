/*
 * Decodes one framed buffer into a string by reading it front to back: the bytes before
 * primaryBitMapOffset as text, primaryBitMapLength bitmap bytes as upper-case hex, a further
 * secondaryBitMapLength bytes as hex when the primary bitmap flags them, and all remaining bytes
 * as text. Each read advances the buffer's reader index, so these steps must run in this order.
 * Messages that are not a ChannelBuffer pass through unchanged.
 */
package com.oblatro.meridian.runtime.format.iso8583;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

/**
 * Netty decoder turning one framed Tieto ISO 8583 message into a string: the header as text, the
 * binary bitmaps as upper-case hex text (the secondary one only when the primary flags it), then
 * the rest as text.
 */
public class TietoISO8583StringDecoder extends OneToOneDecoder {

    private final int primaryBitMapOffset;
    private final int primaryBitMapLength;
    private final int secondaryBitMapLength;
    private final Charset charset;

    public TietoISO8583StringDecoder(int primaryBitMapOffset, int primaryBitMapLength,
            int secondaryBitMapLength, Charset charset) {
        this.primaryBitMapOffset = primaryBitMapOffset;
        this.primaryBitMapLength = primaryBitMapLength;
        this.secondaryBitMapLength = secondaryBitMapLength;
        this.charset = charset;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }
        ChannelBuffer buffer = (ChannelBuffer) msg;
        StringBuilder result = new StringBuilder();
        // Netty's readBytes throws IndexOutOfBoundsException when fewer bytes remain than asked
        // for, so a frame shorter than the header and bitmaps fails here or below.
        result.append(buffer.readBytes(primaryBitMapOffset).toString(charset));
        byte[] primaryBitMap = new byte[primaryBitMapLength];
        buffer.readBytes(primaryBitMap);
        appendHex(result, primaryBitMap);
        // The top bit of the first primary bitmap byte flags the secondary bitmap; for example, a
        // first byte of 0xF2 has it set and 0x72 does not.
        if ((primaryBitMap[0] & 0x80) != 0) {
            byte[] secondaryBitMap = new byte[secondaryBitMapLength];
            buffer.readBytes(secondaryBitMap);
            appendHex(result, secondaryBitMap);
        }
        result.append(buffer.readBytes(buffer.readableBytes()).toString(charset));
        return result.toString();
    }

    private static void appendHex(StringBuilder result, byte[] bytes) {
        for (byte b : bytes) {
            // The high nibble comes first, and masking after the shift drops sign extension, so
            // the byte 0xA1 (-95) gives "A1".
            result.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            result.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
    }
}
