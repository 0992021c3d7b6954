package com.oblatro.meridian.runtime.format.iso8583;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Netty encoder turning a Tieto ISO 8583 message string into bytes: the header as text, the hex
 * bitmap(s) as binary (the secondary one only when the primary flags it), then the rest as text.
 * The {@link TietoISO8583FrameEncoder} then fills in the length field.
 */
public class TietoISO8583StringEncoder extends OneToOneEncoder {

    private final int primaryBitMapOffset;
    /** Length of the primary bitmap as hex text. */
    private final int primaryBitMapLength;
    /** Length of the secondary bitmap as hex text. */
    private final int secondaryBitMapLength;
    private final Charset charset;

    public TietoISO8583StringEncoder(int primaryBitMapOffset, int primaryBitMapLength,
            int secondaryBitMapLength, Charset charset) {
        this.primaryBitMapOffset = primaryBitMapOffset;
        this.primaryBitMapLength = primaryBitMapLength;
        this.secondaryBitMapLength = secondaryBitMapLength;
        this.charset = charset;
    }

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof String)) {
            return msg;
        }
        String msgStr = (String) msg;
        int readIndex = primaryBitMapOffset + primaryBitMapLength;
        String primaryBitMap = msgStr.substring(primaryBitMapOffset, readIndex);
        ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(msgStr.length());
        buffer.writeBytes(msgStr.substring(0, primaryBitMapOffset).getBytes(charset));
        buffer.writeBytes(hexToBytes(primaryBitMap));
        if ((Character.digit(primaryBitMap.charAt(0), 16) & 0x8) != 0) {
            buffer.writeBytes(hexToBytes(msgStr.substring(readIndex, readIndex + secondaryBitMapLength)));
            readIndex += secondaryBitMapLength;
        }
        buffer.writeBytes(msgStr.substring(readIndex).getBytes(charset));
        return buffer;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
