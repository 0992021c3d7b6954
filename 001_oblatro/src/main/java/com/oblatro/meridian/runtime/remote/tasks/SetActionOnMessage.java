/*
 * Sets an action on the message produced by the preceding task. Without a parent run() does
 * nothing; with one, it runs the parent, takes the message from it when the parent is a
 * GetMessage, applies the optional action parameter and custom action, then the action, and passes
 * the same message on through getMessage().
 */
package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

public class SetActionOnMessage implements GetMessage
{
  public static final String _revision = "$Id: SetActionOnMessage.java,v 1.4 2010-02-02 03:37:23 dev3 Exp $";

  private ChainedTask parent;
  private Message message;
  private String action;
  private String actionParamenter;
  private String customAction;

  public SetActionOnMessage()
  {
    
  }

  public Message getMessage()
  {
    return message;
  }

  public void setParent(ChainedTask parent)
  {
    this.parent = parent;
  }

  public ChainedTask getParent()
  {
    return parent;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public void setCustomAction(String customAction)
  {
    this.customAction = customAction;
  }

  public void setActionParameter(String actionParamenter)
  {
    this.actionParamenter = actionParamenter;
  }

  public void run() throws TransactionalException
  {
    if (parent != null)
    {
      parent.run();
      // A parent that is not a GetMessage leaves message as it was, which is null unless an
      // earlier run set it.
      if (parent instanceof GetMessage)
        message = ((GetMessage)parent).getMessage();
      if ((actionParamenter != null) && (message != null))
        ((MessageImpl)message).setActionParameter(actionParamenter);
      if ((customAction != null) && (message != null))
        ((MessageImpl)message).setCustomAction(customAction);  
      // Checked after the optional setters, which already skip a null message; the action itself
      // is set even when it is null.
      if (message == null)
        throw new MessageNotFoundException("Message was moved or modified");
      ((MessageImpl)message).setAction(action);
    }
  }
}
