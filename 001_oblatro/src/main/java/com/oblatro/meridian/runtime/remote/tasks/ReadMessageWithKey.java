/*
 * Reads one message by key from a named node as a link in a chain of tasks. Setters store the node
 * name, key and username; run() resolves the node from NodeRegistry, runs any parent task, then
 * reads the message and, if found, stamps it with the username and with the node name as its
 * previous node, after which getMessage() hands it to the next task.
 */
package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadMessageWithKey implements GetMessage
{
  public static final String _revision = "$Id: ReadMessageWithKey.java,v 1.9.32.1.2.1 2011-02-18 15:12:57 dev1 Exp $";

  private static final transient Logger logger = LoggerFactory.getLogger(ReadMessageWithKey.class.getName());

  private ChainedTask parent;
  private String nodeName;
  private String repositoryName;
  private Message message;
  private String key;
  private String username;

  public void setSourceNode(String nodeName)
  {
    this.nodeName = nodeName;
  }

  @Deprecated
  public void setSourceNode(String repositoryName, String nodeName)
  {
    this.nodeName = nodeName;
    this.repositoryName = repositoryName;
  }

  public void setMessageKey(String key)
  {
    this.key = key;
  }

  /**
   * Null before run() and also when the node had no message for the key.
   */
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

  public void run() throws TransactionalException
  {
    logger.debug("ReadMessageWithKey:run(): nodeName: {}; key: {}", nodeName, key);

    // The node is resolved before the parent runs, using the name set at configuration time.
    Node node = NodeRegistry.getInstance().getNode(nodeName);

    if (parent != null)
      parent.run();

    message = node.getMessage(nodeName, key);

    if (message != null)
    {
      message.setUsername(username);
      ((MessageImpl)message).setPreviousNode(nodeName);
    }
  }

  public void setUsername(String username)
  {
    this.username = username;
  }
}
