/*
 * Splits an incoming byte stream into ISO 8583 frames whose length field holds decimal text. Each
 * decode call reads the length without consuming bytes, returns null until the whole frame is
 * buffered, then strips the configured prefix and returns the rest. A length that is not a number,
 * too short or too long has its bytes skipped before an exception is thrown.
 */
package com.oblatro.meridian.runtime.format.iso8583;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;

/**
 * Netty frame decoder for Tieto ISO 8583 messages, whose length field holds the frame length as
 * decimal text. The length field value plus lengthAdjustment is the size of the whole frame from
 * its first byte; initialBytesToStrip bytes are dropped from the front of each frame.
 */
public class TietoISO8583FrameDecoder extends FrameDecoder {

    private final int maxFrameLength;
    private final int lengthFieldOffset;
    private final int lengthFieldLength;
    private final int lengthFieldEndOffset;
    private final int lengthAdjustment;
    private final int initialBytesToStrip;
    private final Charset charset;

    public TietoISO8583FrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
            int lengthAdjustment, int initialBytesToStrip, Charset charset) {
        this.maxFrameLength = maxFrameLength;
        this.lengthFieldOffset = lengthFieldOffset;
        this.lengthFieldLength = lengthFieldLength;
        // The number of bytes needed before the length can be read, e.g. offset 0 and length 4
        // give 4.
        this.lengthFieldEndOffset = lengthFieldOffset + lengthFieldLength;
        this.lengthAdjustment = lengthAdjustment;
        this.initialBytesToStrip = initialBytesToStrip;
        this.charset = charset;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        // Null tells FrameDecoder to wait for more bytes; the reader index has not moved, so the
        // same bytes are read again on the next call.
        if (buffer.readableBytes() < lengthFieldEndOffset) {
            return null;
        }
        String lengthStr = buffer.toString(buffer.readerIndex() + lengthFieldOffset, lengthFieldLength, charset);
        long frameLength;
        try {
            // Trim allows space padding, e.g. " 100" with adjustment 4 gives a frame of 104 bytes.
            frameLength = Long.parseLong(lengthStr.trim()) + lengthAdjustment;
        } catch (NumberFormatException e) {
            // Skipping the length field moves past the bad header, so the next call does not fail
            // on the same bytes.
            buffer.skipBytes(lengthFieldEndOffset);
            throw new CorruptedFrameException("length field is not a number: " + lengthStr);
        }
        if (frameLength < lengthFieldEndOffset) {
            buffer.skipBytes(lengthFieldEndOffset);
            throw new CorruptedFrameException("Adjusted frame length (" + frameLength + ") is less "
                    + "than lengthFieldEndOffset: " + lengthFieldEndOffset);
        }
        if (frameLength > maxFrameLength) {
            buffer.skipBytes(buffer.readableBytes());
            throw new TooLongFrameException("Adjusted frame length exceeds " + maxFrameLength + ": " + frameLength);
        }
        // The cast cannot overflow here because the check above bounds the value by the int
        // maxFrameLength.
        int frameLengthInt = (int) frameLength;
        if (buffer.readableBytes() < frameLengthInt) {
            return null;
        }
        if (initialBytesToStrip > frameLengthInt) {
            buffer.skipBytes(frameLengthInt);
            throw new CorruptedFrameException("Adjusted frame length (" + frameLength + ") is less "
                    + "than initialBytesToStrip: " + initialBytesToStrip);
        }
        buffer.skipBytes(initialBytesToStrip);
        // E.g. a 104-byte frame with 4 bytes to strip returns a 100-byte buffer.
        return buffer.readBytes(frameLengthInt - initialBytesToStrip);
    }
}
