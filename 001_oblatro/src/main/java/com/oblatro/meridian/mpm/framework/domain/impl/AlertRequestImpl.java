/*
 * Holds the three AlertRequest values in plain String fields; each getter returns what its setter
 * last stored, and each field stays null until set.
 */
package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.AlertRequest;

/**
 * Implementation of the {@code AlertRequest} interface
 * 
 * 
 */
public class AlertRequestImpl implements AlertRequest {
  /**
   * Alert Type
   */
  private String alertType;

  /**
   * Serialised Message Text
   */
  private String serialisedMessageText;

  /**
   * messageType
   */
  private String messageType;

  //
  // Override the standard Java getter/setter
  //

  @Override
  public String getAlertType() {
    // No defaults or checks: null or empty values are stored and returned as given.
    return this.alertType;
  }

  @Override
  public String getSerialisedMessageText() {
    return this.serialisedMessageText;
  }

  @Override
  public void setAlertType(String alertTypeIn) {
    this.alertType = alertTypeIn;
  }

  @Override
  public void setSerialisedMessageText(String messageTextIn) {
    this.serialisedMessageText = messageTextIn;
  }

  @Override
  public String getMessageType() {
    return messageType;
  }

  @Override
  public void setMessageType(String messageType) {
    // The parameter shadows the field name, so this. is needed to assign the field.
    this.messageType = messageType;
  }

}
