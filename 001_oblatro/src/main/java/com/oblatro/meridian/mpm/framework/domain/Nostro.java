/*
 * Describes a nostro record keyed by an int ID: host, business entity, agent, currency, accounts,
 * network, STP message types and three boolean flags.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * <p>
 * Payments Nostro Entity for storage in MPMSTORE
 * </p>
 * 
 * 
 */
public interface Nostro {

  // Getters
  int getNostroID();

  String getHostID();

  String getBusinessEntity();

  String getNostroAgent();

  String getCurrency();

  /**
   * Boolean getter using the get prefix, unlike isReceiveRequired and isSTPEnabled, so callers
   * must use this exact name.
   */
  boolean getSharedNostroIndicator();

  String getNostroAccount();

  String getSettlementAccount();

  boolean isReceiveRequired();

  boolean isSTPEnabled();

  /**
   * STP message types are held as one String; its format is not set by this type.
   */
  String getSTPMessageTypes();

  String getNetwork();

  // Setters

  void setNostroID(int nostroID);

  void setHostID(String hostID);

  void setBusinessEntity(String businessEntity);

  void setNostroAgent(String nostroAgent);

  void setCurrency(String currency);

  void setSharedNostroIndicator(boolean sharedNostroIndicator);

  void setNostroAccount(String nostroAccount);

  void setSettlementAccount(String settlementAccount);

  void setReceiveRequired(boolean receiveRequired);

  void setSTPEnabled(boolean sTPEnabled);

  void setSTPMessageTypes(String stpMessageTypes);

  void setNetwork(String network);
}
