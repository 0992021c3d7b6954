package com.oblatro.meridian.runtime.message.proxy;

import com.oblatro.meridian.userapi.Message;

/**
 * Interface for associating message helper methods with the Veneer's Message
 * interface.
 */
public interface ManageableMessage extends Message, MessageExtensions
{

}
