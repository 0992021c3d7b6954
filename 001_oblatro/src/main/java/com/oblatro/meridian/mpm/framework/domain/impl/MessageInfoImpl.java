package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.MessageInfo;

/**
 * Implementation of the message object in the MPM schema
 */
public class MessageInfoImpl implements MessageInfo {
  /**
   * messageID of the message
   */
  private long messageID;

  /**
   * messageSequenceID of the message
   */
  private int messageSequenceID;

  /**
   * queue of the message
   */
  private String queue;

  @Override
  public long getMessageID() {
    return messageID;
  }

  @Override
  public void setMessageID(long messageID) {
    this.messageID = messageID;
  }

  @Override
  public int getMessageSequenceID() {
    return messageSequenceID;
  }

  @Override
  public void setMessageSequenceID(int messageSequenceID) {
    this.messageSequenceID = messageSequenceID;
  }

  @Override
  public String getQueue() {
    return queue;
  }

  @Override
  public void setQueue(String queue) {
    this.queue = queue;
  }
}
