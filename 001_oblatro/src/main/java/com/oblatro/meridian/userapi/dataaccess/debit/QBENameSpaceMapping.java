package com.oblatro.meridian.userapi.dataaccess.debit;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query example for namespace mappings; the DA uses only the message type as a criterion, although
 * all three fields can be set.
 */
public class QBENameSpaceMapping extends AbstractQueryByExample {
  /**
   * Not read by NameSpaceMappingDA's find or read.
   */
  private String internalNamespace;
  private String externalNamespace;
  /**
   * The only field used in the WHERE clause of NameSpaceMappingDA's queries.
   */
  private String messageType;

  /**
   * @param internalNamespace the internalNamespace to set
   */
  public void setInternalNamespace(String internalNamespace) {
    this.internalNamespace = internalNamespace;
  }

  /**
   * @return the internalNamespace
   */
  public String getInternalNamespace() {
    return internalNamespace;
  }

  /**
   * @return the externalNamespace
   */
  public String getExternalNamespace() {
    return externalNamespace;
  }

  /**
   * @param externalNamespace the externalNamespace to set
   */
  public void setExternalNamespace(String externalNamespace) {
    this.externalNamespace = externalNamespace;
  }

  /**
   * @return the messageType
   */
  public String getMessageType() {
    return messageType;
  }

  /**
   * @param messageType the messageType to set
   */
  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

}
