package com.oblatro.mpm.transformation;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * The Meridian User API Transformer interface is a mechanism for transforming one message into another message within Meridian. 
 * This can be invoked by a vfil within Meridian, or within a csm apply rule. 
 * The fields from a <em>sourceMessage</em> can be copied into the fields of a <em>targetMessage</em>, directly or through code.
 */
public interface Transformer
{
  /**
   * Transform the source message into the target message.
   * Typically this will be from XML into one of the internal message formats.
   * 
   * @param sourceMsg Source message, e.g. from a queue.
   * @param targetMsg Target message into which the source is transformed.
   * @param scriptContext Script context of the message.
   * @throws MeridianException Signifies the transformation has failed.
   */
  public void transform(Message sourceMsg, Message targetMsg, ScriptContext scriptContext) throws MeridianException;
}
