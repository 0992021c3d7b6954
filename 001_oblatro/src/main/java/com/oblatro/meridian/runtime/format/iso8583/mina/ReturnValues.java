package com.oblatro.meridian.runtime.format.iso8583.mina;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * What a decoder's frame step returns: whether input was consumed (passed) and the frame, which is
 * null when no whole frame was taken.
 */
public class ReturnValues {

  private final boolean passed;
  private final ChannelBuffer buffer;

  public ReturnValues(boolean passed, ChannelBuffer buffer) {
    this.passed = passed;
    this.buffer = buffer;
  }

  public boolean getPassed() {
    return passed;
  }

  public ChannelBuffer getBuffer() {
    return buffer;
  }
}
