package com.oblatro.mpm.userapi;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Copies fields from a source message into a target message. Implementations signal failure by
 * throwing MeridianException.
 */
public interface Mapping
{
   /**
    * This method will be used to do mapping of fields from one message to other
    * @param sourceMsg Source message, e.g. from a queue
    * @param targetMsg Target message, where source message needs to be saved
    * @param scriptContext Script context of the message 
    * @throws MeridianException if the mapping fails
    */
   public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext scriptContext) throws MeridianException;
}
