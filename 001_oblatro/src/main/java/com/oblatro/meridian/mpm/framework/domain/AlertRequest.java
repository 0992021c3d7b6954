/*
 * Declares a serializable alert request: an alert type, a message type and pre-serialised message
 * text, each a String with a getter and setter.
 */
package com.oblatro.meridian.mpm.framework.domain;

import java.io.Serializable;

/**
 * Domain Object representing an Alert Request
 * 
 * 
 */
public interface AlertRequest extends Serializable {
  String getAlertType();

  void setAlertType(String alertType);

  String getSerialisedMessageText();

  void setSerialisedMessageText(String message);
  
  String getMessageType();

  void setMessageType(String messageType);
}
