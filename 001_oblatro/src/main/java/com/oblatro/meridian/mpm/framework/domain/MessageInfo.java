/*
 * Root message header: a long message ID, an int message sequence ID and a queue name, extended by
 * PaymentInfo.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * Message Info root interface.
 * 
 */
public interface MessageInfo {
  long getMessageID();

  void setMessageID(long messageID);

  int getMessageSequenceID();

  void setMessageSequenceID(int messageSequenceID);

  String getQueue();

  void setQueue(String queue);
}
