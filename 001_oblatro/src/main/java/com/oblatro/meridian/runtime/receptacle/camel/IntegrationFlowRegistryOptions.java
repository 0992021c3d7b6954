/*
 * Builds the ISO 8583 framing and codec objects used by the integration flows and registers them
 * as named singletons in a Spring registry. One set of layout values for the Tieto message group
 * feeds the Tieto frame and string codecs, the length-field filter and the Tieto codec factory. A
 * second set configures the S2M codec factory. Both sets share the frame size limit, the bitmap
 * lengths and US-ASCII. All values are field defaults with no setters, so changing a layout means
 * editing them here.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.runtime.format.iso8583.TietoISO8583FrameDecoder;
import com.oblatro.meridian.runtime.format.iso8583.TietoISO8583FrameEncoder;
import com.oblatro.meridian.runtime.format.iso8583.TietoISO8583StringDecoder;
import com.oblatro.meridian.runtime.format.iso8583.TietoISO8583StringEncoder;
import com.oblatro.meridian.runtime.format.iso8583.mina.LengthFieldBasedCodecFactory;
import com.oblatro.meridian.runtime.format.iso8583.mina.LengthFieldBasedFilter;
import com.oblatro.meridian.runtime.format.iso8583.mina.S2MCodecFactory;
import com.oblatro.meridian.runtime.format.iso8583.mina.StringCodecFactory;
import com.oblatro.meridian.runtime.format.iso8583.mina.StringFilter;
import com.oblatro.meridian.runtime.format.iso8583.mina.TietoCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.jboss.netty.util.CharsetUtil;
import org.springframework.beans.factory.config.SingletonBeanRegistry;

public class IntegrationFlowRegistryOptions implements RegistryOptions {

	/**
	 * Upper bound on frame length passed to the frame decoder and to every codec factory that
	 * takes one.
	 */
	private int maxFrameLength = 16384;
	
	// ISO8583:Tieto message group specific configuration starts	
	
	private int lengthFieldOffsetTieto = "ISO8583-93".length();
	private int lengthFieldLengthTieto = 6;
	private int lengthAdjustmentTieto = 0;
	private int initialBytesToStripTieto = 0;	
	
	private int mtiFieldLengthTieto = 4;
	/**
	 * Field initializers run in declaration order, so this sum must stay declared after its three
	 * inputs; with the defaults it is 10 + 6 + 4 = 20, the byte where the primary bitmap starts
	 * after the header text, length field and MTI.
	 */
	private int primaryBitMapOffsetTieto = lengthFieldOffsetTieto + lengthFieldLengthTieto + mtiFieldLengthTieto;
	
	/**
	 * lengthFieldBased encoder properties
	 */
	private boolean lengthIncludesLengthFieldLengthTieto = true;
	
	// ISO8583:Tieto message group specific configuration ends
	
	
	// S2M configuration starts	
		
	private int lengthFieldOffsetS2M = "".length();
	private int lengthFieldLengthS2M = 4;
	/**
	 * Copied from the length-field width, so changing lengthFieldLengthS2M also changes this
	 * adjustment; with the defaults both are 4.
	 */
	private int lengthAdjustmentS2M = lengthFieldLengthS2M;
	private int initialBytesToStripS2M = 0;	
	
	private int mtiFieldLengthS2M = 4;
	/**
	 * Computed once at construction from the S2M fields above, under the same declaration-order
	 * rule as the Tieto offset.
	 */
	private int primaryBitMapOffsetS2M = lengthFieldOffsetS2M + lengthFieldLengthS2M + mtiFieldLengthS2M;
	
	/**
	 * lengthFieldBased encoder properties
	 */
	private boolean lengthIncludesLengthFieldLengthS2M = false;
	
	// S2M configuration ends	
	
	
	private int bitMapLengthDec = 8;	// bitmap length used for decoding
	private int bitMapLengthEnc = 16;	// bitmap length used for encoding
	
	


	@Override
	public void setRegistryOptions(SingletonBeanRegistry registry) {	
		
		TietoISO8583FrameDecoder tietoframedecoder = new TietoISO8583FrameDecoder(maxFrameLength, lengthFieldOffsetTieto,lengthFieldLengthTieto, lengthAdjustmentTieto, initialBytesToStripTieto,CharsetUtil.US_ASCII);
	
		// Each string codec gets the bitmap offset and the same length for both of its bitmap
		// arguments: the decoder uses 8 for both, and the encoder below uses 16 for both.
		TietoISO8583StringDecoder tietostringdecoder = new TietoISO8583StringDecoder(primaryBitMapOffsetTieto,bitMapLengthDec, bitMapLengthDec,CharsetUtil.US_ASCII);
		
		TietoISO8583FrameEncoder tietoframeencoder = new TietoISO8583FrameEncoder(lengthFieldOffsetTieto,lengthFieldLengthTieto,lengthIncludesLengthFieldLengthTieto,CharsetUtil.US_ASCII);
	
		TietoISO8583StringEncoder tietostringencoder = new TietoISO8583StringEncoder(primaryBitMapOffsetTieto,bitMapLengthEnc, bitMapLengthEnc,CharsetUtil.US_ASCII);
		
		
		// These names are the keys under which the objects can be looked up. Spring's default
		// registry refuses a second registration under an existing name, so calling this method
		// twice on the same registry fails.
		registry.registerSingleton("tietoframedecoder", tietoframedecoder);
		registry.registerSingleton("tietostringdecoder", tietostringdecoder);
		registry.registerSingleton("tietoframeencoder", tietoframeencoder);
		registry.registerSingleton("tietostringencoder", tietostringencoder);
		
		
		// Unlike the string codecs, this factory receives the encoding and decoding bitmap lengths
		// separately, 16 then 8. Only the filter wrapping it is registered, not the factory
		// itself.
		StringCodecFactory stringCodecFactory = new StringCodecFactory(primaryBitMapOffsetTieto,bitMapLengthEnc, bitMapLengthDec);
		
		ProtocolCodecFilter stringCodecFilter = new StringFilter(stringCodecFactory);
		
		LengthFieldBasedCodecFactory lengthFieldBasedCodecFactory = new LengthFieldBasedCodecFactory(maxFrameLength, lengthFieldOffsetTieto,lengthFieldLengthTieto, lengthAdjustmentTieto, initialBytesToStripTieto, lengthIncludesLengthFieldLengthTieto, CharsetUtil.US_ASCII);
		
		ProtocolCodecFilter lengthFieldBasedCodecFilter = new LengthFieldBasedFilter(lengthFieldBasedCodecFactory);	

		TietoCodecFactory tietoCodecFactory = new TietoCodecFactory(maxFrameLength, lengthFieldOffsetTieto,lengthFieldLengthTieto, 
																 lengthAdjustmentTieto, initialBytesToStripTieto, 
																 primaryBitMapOffsetTieto, bitMapLengthEnc, bitMapLengthDec,
																 lengthIncludesLengthFieldLengthTieto,
																 CharsetUtil.US_ASCII);
		
		// Takes the same parameter order as the Tieto factory but with the S2M layout values; only
		// the frame limit, the bitmap lengths and the charset are shared.
		S2MCodecFactory s2mCodecFactory = new S2MCodecFactory(maxFrameLength, lengthFieldOffsetS2M,lengthFieldLengthS2M, 
																 lengthAdjustmentS2M, initialBytesToStripS2M, 
																 primaryBitMapOffsetS2M, bitMapLengthEnc, bitMapLengthDec,
																 lengthIncludesLengthFieldLengthS2M,
																 CharsetUtil.US_ASCII);		
		
		
		
		registry.registerSingleton("lengthFieldBasedCodecFactory", lengthFieldBasedCodecFactory);
		registry.registerSingleton("lengthFieldBasedCodecFilter", lengthFieldBasedCodecFilter);
		registry.registerSingleton("stringCodecFilter", stringCodecFilter);
		registry.registerSingleton("tietoCodec", tietoCodecFactory);
		
		registry.registerSingleton("s2mCodec", s2mCodecFactory);

	}	

	
}
