/*
 * Base for joined-message receivers that keeps the MessageJoiner feeding them, so subclasses can
 * call its stop; begin and complete are empty hooks for subclasses.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedPropertyImpl;

public abstract class AbstractJoinedMessageReceiver extends ExtendedPropertyImpl
  implements JoinedMessageReceiver
{
  protected MessageJoiner messageJoiner;

  public void begin()
  {
  }

  public void complete()
  {
  }

  public MessageJoiner getMessageJoiner()
  {
    return this.messageJoiner;
  }

  public void setMessageJoiner(MessageJoiner joiner)
  {
    this.messageJoiner = joiner;
  }
}
