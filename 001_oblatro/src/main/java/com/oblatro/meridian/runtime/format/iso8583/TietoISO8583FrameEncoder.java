package com.oblatro.meridian.runtime.format.iso8583;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Netty encoder that writes the length of an encoded Tieto ISO 8583 message, as zero-padded decimal
 * text, into the length field the message already holds at lengthFieldOffset. The length is the
 * whole message, less the length field's own bytes unless lengthIncludesLengthFieldLength is set.
 */
public class TietoISO8583FrameEncoder extends OneToOneEncoder {

    private final int lengthFieldOffset;
    private final int lengthFieldLength;
    private final boolean lengthIncludesLengthFieldLength;
    private final Charset charset;

    public TietoISO8583FrameEncoder(int lengthFieldOffset, int lengthFieldLength,
            boolean lengthIncludesLengthFieldLength, Charset charset) {
        this.lengthFieldOffset = lengthFieldOffset;
        this.lengthFieldLength = lengthFieldLength;
        this.lengthIncludesLengthFieldLength = lengthIncludesLengthFieldLength;
        this.charset = charset;
    }

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }
        ChannelBuffer frame = ChannelBuffers.copiedBuffer((ChannelBuffer) msg);
        int length = frame.readableBytes() - (lengthIncludesLengthFieldLength ? 0 : lengthFieldLength);
        String lengthStr = String.valueOf(length);
        if (lengthStr.length() > lengthFieldLength || frame.readableBytes() < lengthFieldOffset + lengthFieldLength) {
            throw new IllegalArgumentException("Message length " + length + " does not fit a length field of "
                    + lengthFieldLength + " characters at offset " + lengthFieldOffset);
        }
        StringBuilder padded = new StringBuilder();
        while (padded.length() + lengthStr.length() < lengthFieldLength) {
            padded.append('0');
        }
        frame.setBytes(lengthFieldOffset, padded.append(lengthStr).toString().getBytes(charset));
        return frame;
    }
}
