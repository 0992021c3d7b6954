/*
 * Holds the criteria side of a routing rule: a long ID plus message attributes such as type, host,
 * network, TRN, queue, addresses, priority, currency, amount, parties, statuses, error details,
 * text and direction.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * 
 * Payments Routing Instruction Entity for storage in MPMSTORE
 * 
 * 
 */
public interface RoutingRuleCriteria {

  // Getters
  long getID();

  String getMessageType();

  String getHostID();

  String getBusinessEntity();

  String getLineOfBusiness();

  String getNetwork();

  String getTRN();

  String getQueue();

  String getSenderAddress();

  String getDestinationAddress();

  /**
   * Priority is a String, so any ordering between values is not given by this type.
   */
  String getPriority();

  String getCurrencyCode();

  /**
   * Amount is a long, the same type as PaymentInfo.getAmount, while every other criterion except
   * the ID is a String.
   */
  long getAmount();

  String getOrderingParty();

  String getBeneficiaryParty();

  String getValidationStatus();

  String getCoverStatus();

  String getErrorDetails();

  String getMessageText();

  /**
   * Direction also appears on RoutingRule as a String.
   */
  String getDirection();

  // Setters
  void setID(long iD);

  void setMessageType(String messageType);

  void setHostID(String hostID);

  void setBusinessEntity(String businessEntity);

  void setLineOfBusiness(String lineOfBusiness);

  void setNetwork(String network);

  void setTRN(String tRN);

  void setQueue(String queue);

  void setSenderAddress(String senderAddress);

  void setDestinationAddress(String destinationAddress);

  void setPriority(String priority);

  void setCurrencyCode(String currencyCode);

  void setAmount(long amount);

  void setOrderingParty(String orderingParty);

  void setBeneficiaryParty(String beneficiaryParty);

  void setValidationStatus(String validationStatus);

  void setCoverStatus(String coverStatus);

  void setErrorDetails(String errorDetails);

  void setMessageText(String messageText);

  void setDirection(String direction);
}
