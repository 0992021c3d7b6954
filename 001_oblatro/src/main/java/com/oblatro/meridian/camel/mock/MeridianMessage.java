package com.oblatro.meridian.camel.mock;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;

import org.apache.camel.component.jms.JmsBinding;
import org.apache.camel.component.jms.JmsMessage;
import org.apache.camel.impl.DefaultExchange;
import org.apache.log4j.Logger;

/**
 * Wraps a Meridian Message within a JmsMessage so that it can be delivered to the Meridian message format consumer
 * 
 */
public class MeridianMessage extends JmsMessage {

  /**
   * The Log4J logger.
   */
  private static Logger logger = Logger.getLogger(MeridianMessage.class.getName());

  /**
   * The Meridian Message.
   */
  private Message message = null;

  /**
   * Constructor.
   * 
   * @param jmsMessage the JMS message as required by the parent
   * @param jmsBinding the JMS binding as required by the parent
   * @param msg the Meridian message
   */
  public MeridianMessage(javax.jms.Message jmsMessage, JmsBinding jmsBinding, Message msg) {
    // The parent keeps the JMS message and binding; the Meridian message is held separately and
    // may be null.
    super(jmsMessage, jmsBinding);
    this.message = msg;
  }

  /**
   * Generates a <code>String</code> representation of this <code>MeridianMessage</code>.
   * 
   * @return the <code>String</code> representation of this <code>MeridianMessage</code>
   * @see java.lang.Object#toString()
   */
  public String toString() {
    try {
      if (message == null) {
        return "Message is null";
      }

      // getString can throw DataTypeException, which is logged and turned into the plain text
      // "Message" so that toString never throws.
      return "Message: " + message.getString();
    } catch (DataTypeException e) {
      logger.error("String value of message not available.", e);
      return "Message";
    }
  }

  /**
   * Returns the exchange as a DefaultExchange.
   * 
   * @return the JMS Exchange
   * @see org.apache.camel.component.jms.JmsMessage#getExchange()
   */
  public DefaultExchange getExchange() {
    // The cast holds only while the exchange attached to this message is a DefaultExchange; any
    // other Exchange type makes it throw ClassCastException.
    return (DefaultExchange) super.getExchange();
  }

  /**
   * Gets the Meridian Message.
   * 
   * @return the Meridian Message
   */
  public Message getMessage() {
    return message;
  }

  /**
   * Sets the Meridian Message.
   * 
   * @param msg the Meridian Message
   */
  public void setMessage(Message msg) {
    this.message = msg;
  }

  /**
   * Returns the wrapped Meridian Message as the body.
   * 
   * @return Object the body of the message
   * 
   * @see org.apache.camel.component.jms.JmsMessage#createBody()
   */
  protected Object createBody() {
    // Camel asks for the body through this hook, so the body is the Meridian Message object itself
    // rather than the JMS payload; setMessage after the body was first read may not change it.
    return this.message;
  }
}
