package com.oblatro.meridian.runtime.format.iso8583.mina;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Codec filter that frames messages by their length field, with the codec of a
 * {@link LengthFieldBasedCodecFactory}.
 */
public class LengthFieldBasedFilter extends ProtocolCodecFilter {

  public LengthFieldBasedFilter(ProtocolCodecFactory factory) {
    super(factory);
  }
}
