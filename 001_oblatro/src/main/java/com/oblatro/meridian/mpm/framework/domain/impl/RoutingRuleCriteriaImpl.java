package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.RoutingRuleCriteria;

/**
 * Implementation of the routing rule criteria object in the MPM schema
 */
public class RoutingRuleCriteriaImpl implements RoutingRuleCriteria {
  /**
   * iD of the routing rule criteria
   */
  private long iD;

  /**
   * messageType of the routing rule criteria
   */
  private String messageType;

  /**
   * hostID of the routing rule criteria
   */
  private String hostID;

  /**
   * businessEntity of the routing rule criteria
   */
  private String businessEntity;

  /**
   * lineOfBusiness of the routing rule criteria
   */
  private String lineOfBusiness;

  /**
   * network of the routing rule criteria
   */
  private String network;

  /**
   * tRN of the routing rule criteria
   */
  private String tRN;

  /**
   * queue of the routing rule criteria
   */
  private String queue;

  /**
   * senderAddress of the routing rule criteria
   */
  private String senderAddress;

  /**
   * destinationAddress of the routing rule criteria
   */
  private String destinationAddress;

  /**
   * priority of the routing rule criteria
   */
  private String priority;

  /**
   * currencyCode of the routing rule criteria
   */
  private String currencyCode;

  /**
   * amount of the routing rule criteria
   */
  private long amount;

  /**
   * orderingParty of the routing rule criteria
   */
  private String orderingParty;

  /**
   * beneficiaryParty of the routing rule criteria
   */
  private String beneficiaryParty;

  /**
   * validationStatus of the routing rule criteria
   */
  private String validationStatus;

  /**
   * coverStatus of the routing rule criteria
   */
  private String coverStatus;

  /**
   * errorDetails of the routing rule criteria
   */
  private String errorDetails;

  /**
   * messageText of the routing rule criteria
   */
  private String messageText;

  /**
   * direction of the routing rule criteria
   */
  private String direction;

  @Override
  public long getID() {
    return iD;
  }

  @Override
  public void setID(long iD) {
    this.iD = iD;
  }

  @Override
  public String getMessageType() {
    return messageType;
  }

  @Override
  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

  @Override
  public String getHostID() {
    return hostID;
  }

  @Override
  public void setHostID(String hostID) {
    this.hostID = hostID;
  }

  @Override
  public String getBusinessEntity() {
    return businessEntity;
  }

  @Override
  public void setBusinessEntity(String businessEntity) {
    this.businessEntity = businessEntity;
  }

  @Override
  public String getLineOfBusiness() {
    return lineOfBusiness;
  }

  @Override
  public void setLineOfBusiness(String lineOfBusiness) {
    this.lineOfBusiness = lineOfBusiness;
  }

  @Override
  public String getNetwork() {
    return network;
  }

  @Override
  public void setNetwork(String network) {
    this.network = network;
  }

  @Override
  public String getTRN() {
    return tRN;
  }

  @Override
  public void setTRN(String tRN) {
    this.tRN = tRN;
  }

  @Override
  public String getQueue() {
    return queue;
  }

  @Override
  public void setQueue(String queue) {
    this.queue = queue;
  }

  @Override
  public String getSenderAddress() {
    return senderAddress;
  }

  @Override
  public void setSenderAddress(String senderAddress) {
    this.senderAddress = senderAddress;
  }

  @Override
  public String getDestinationAddress() {
    return destinationAddress;
  }

  @Override
  public void setDestinationAddress(String destinationAddress) {
    this.destinationAddress = destinationAddress;
  }

  @Override
  public String getPriority() {
    return priority;
  }

  @Override
  public void setPriority(String priority) {
    this.priority = priority;
  }

  @Override
  public String getCurrencyCode() {
    return currencyCode;
  }

  @Override
  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }

  @Override
  public long getAmount() {
    return amount;
  }

  @Override
  public void setAmount(long amount) {
    this.amount = amount;
  }

  @Override
  public String getOrderingParty() {
    return orderingParty;
  }

  @Override
  public void setOrderingParty(String orderingParty) {
    this.orderingParty = orderingParty;
  }

  @Override
  public String getBeneficiaryParty() {
    return beneficiaryParty;
  }

  @Override
  public void setBeneficiaryParty(String beneficiaryParty) {
    this.beneficiaryParty = beneficiaryParty;
  }

  @Override
  public String getValidationStatus() {
    return validationStatus;
  }

  @Override
  public void setValidationStatus(String validationStatus) {
    this.validationStatus = validationStatus;
  }

  @Override
  public String getCoverStatus() {
    return coverStatus;
  }

  @Override
  public void setCoverStatus(String coverStatus) {
    this.coverStatus = coverStatus;
  }

  @Override
  public String getErrorDetails() {
    return errorDetails;
  }

  @Override
  public void setErrorDetails(String errorDetails) {
    this.errorDetails = errorDetails;
  }

  @Override
  public String getMessageText() {
    return messageText;
  }

  @Override
  public void setMessageText(String messageText) {
    this.messageText = messageText;
  }

  @Override
  public String getDirection() {
    return direction;
  }

  @Override
  public void setDirection(String direction) {
    this.direction = direction;
  }
}
