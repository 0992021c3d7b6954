/*
 * Encodes and decodes ISO 8583 frames with the Mina codec factories and filters that
 * IntegrationFlowRegistryOptions registers as named beans. A fresh bean factory is filled before
 * each test, so no codec state carries between tests. Codec factories are driven through a
 * ProtocolCodecSession, whose encoder and decoder output queues collect the results. The filter
 * test instead builds a DummySession chain and captures what reaches its bottom filter. Each test
 * traces how the length field is filled in and how hex bitmaps become binary bytes.
 */
package com.oblatro.meridian.runtime.format.iso8583.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.runtime.receptacle.camel.IntegrationFlowRegistryOptions;

import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * ISO 8583 framing through the Mina codecs the integration flow registry sets up.
 */
public class ISO8583MinaCodecTest {

    /**
     * Replaced before every test by register, so each test sees newly created codec beans.
     */
    private DefaultListableBeanFactory registry;

    @Before
    public void register() {
        registry = new DefaultListableBeanFactory();
        // Registers the codec beans that the tests look up by name, such as tietoCodec, s2mCodec,
        // lengthFieldBasedCodecFilter and stringCodecFilter.
        new IntegrationFlowRegistryOptions().setRegistryOptions(registry);
    }

    /**
     * Looks up the named codec factory, runs its encoder on a fresh session, and returns the first
     * buffer the encoder wrote to the session's output queue.
     */
    private IoBuffer encode(String codec, String message) throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        ((ProtocolCodecFactory) registry.getBean(codec)).getEncoder(session).encode(session, message, session.getEncoderOutput());
        return (IoBuffer) session.getEncoderOutputQueue().poll();
    }

    /**
     * Reads through a duplicate so the caller's buffer position is left unchanged. ISO-8859-1 maps
     * each byte to one char, so binary bitmap bytes survive as chars.
     */
    private static String text(IoBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Tieto: the length field after the "ISO8583-93" prefix counts the whole frame; bitmaps go binary. */
    @Test
    public void tietoFrameRoundTripsWithLengthAndBinaryBitmaps() throws Exception {
        // The message is a 10-char prefix, a "000000" length placeholder, MTI "1200", two
        // 16-hex-char bitmaps and 10 data chars, 62 chars in all.
        String message = "ISO8583-93" + "000000" + "1200" + "F000000000000000" + "0000000000000001" + "0123456789";
        IoBuffer frame = encode("tietoCodec", message);
        // Each 16-hex-char bitmap is packed into 8 bytes, so the frame is 20 + 8 + 8 + 10 = 46
        // bytes, and the length field reads "000046" because it counts the prefix too.
        assertEquals(20 + 8 + 8 + 10, frame.remaining());
        assertTrue(text(frame).startsWith("ISO8583-930000461200"));
        // Byte 20 is the first byte of the primary bitmap, where hex "F0" has become the single
        // byte 0xF0.
        assertEquals((byte) 0xF0, frame.get(20));

        // An incomplete frame gives nothing; the whole frame gives the message back with its length filled in.
        ProtocolCodecFactory factory = (ProtocolCodecFactory) registry.getBean("tietoCodec");
        ProtocolCodecSession session = new ProtocolCodecSession();
        // Only 25 of the 46 bytes are given, which is less than the length field announces.
        factory.getDecoder(session).decode(session, IoBuffer.wrap(frame.array(), 0, 25), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        factory.getDecoder(session).decode(session, frame, session.getDecoderOutput());
        // Decoding unpacks the bitmaps back to hex text, so the message matches the input except
        // for the filled-in length.
        assertEquals(message.replace("ISO8583-93000000", "ISO8583-93000046"), session.getDecoderOutputQueue().poll());
    }

    /** S2M: the 4 character length leads the frame and does not count itself; no secondary bitmap here. */
    @Test
    public void s2mLengthExcludesItsOwnField() throws Exception {
        // The message is a "0000" length placeholder, MTI, one 16-hex-char bitmap and 3 data
        // chars.
        String message = "0000" + "0200" + "7000000000000000" + "ABC";
        IoBuffer frame = encode("s2mCodec", message);
        // After packing the bitmap into 8 bytes, 4 + 8 + 3 = 15 bytes follow the length field, so
        // it reads "0015".
        assertEquals("0015", text(frame).substring(0, 4));
        assertEquals(4 + 4 + 8 + 3, frame.remaining());

        ProtocolCodecSession session = new ProtocolCodecSession();
        ((ProtocolCodecFactory) registry.getBean("s2mCodec")).getDecoder(session).decode(session, frame, session.getDecoderOutput());
        // The decoder keeps the 4-char length field in the message it returns.
        assertEquals("0015" + "0200" + "7000000000000000" + "ABC", session.getDecoderOutputQueue().poll());
    }

    /** Length field filter below the string filter: the frame leaving the chain carries its length. */
    @Test
    public void lengthFieldFilterFillsInTheLengthOfTheStringFilterFrame() throws Exception {
        // In Mina, writes pass from the last added filter toward the first, so "string" runs
        // first, then "length", then "wire".
        DummySession session = new DummySession();
        final StringBuilder written = new StringBuilder();
        session.getFilterChain().addLast("wire", new IoFilterAdapter() {
            // next is never called, so the write stops here and only its bytes are recorded.
            public void filterWrite(NextFilter next, IoSession s, WriteRequest request) {
                written.append(text((IoBuffer) request.getMessage()));
            }
        });
        session.getFilterChain().addLast("length", (ProtocolCodecFilter) registry.getBean("lengthFieldBasedCodecFilter"));
        session.getFilterChain().addLast("string", (ProtocolCodecFilter) registry.getBean("stringCodecFilter"));
        session.write("ISO8583-93" + "000000" + "1200" + "7000000000000000" + "ABC");
        // 10 + 6 + 4 + 8 + 3 = 31: the bitmap arrives packed to 8 bytes, and the length counts the
        // whole frame including the prefix.
        assertTrue(written.toString().startsWith("ISO8583-93" + "000031" + "1200"));
    }
}
