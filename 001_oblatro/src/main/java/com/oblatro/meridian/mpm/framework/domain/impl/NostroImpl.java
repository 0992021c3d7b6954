package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.Nostro;

/**
 * Implementaion of the Nostro object in the MPM schema
 * 
 * 
 */
public class NostroImpl implements Nostro {
  /**
   * nostroID of NOSTRO DB row
   */
  private int nostroID;

  /**
   * hostID of NOSTRO DB row
   */
  private String hostID;

  /**
   * businessEntity of NOSTRO DB row
   */
  private String businessEntity;

  /**
   * currency of NOSTRO DB row
   */
  private String currency;

  /**
   * nostroAgent of NOSTRO DB row
   */
  private String nostroAgent;

  /**
   * sharedNostroIndicator of NOSTRO DB row
   */
  private boolean sharedNostroIndicator;

  /**
   * nostroAccount of NOSTRO DB row
   */
  private String nostroAccount;

  /**
   * settlementAccount of NOSTRO DB row
   */
  private String settlementAccount;

  /**
   * receiveRequired of NOSTRO DB row
   */
  private boolean receiveRequiredIndicator;

  /**
   * stpEnabled of NOSTRO DB row
   */
  private boolean stpEnabledIndicator;

  /**
   * stpMessageTypes of NOSTRO DB row
   */
  private String stpMessageTypes;

  /**
   * Network of Nostro
   */
  private String network;

  //
  // Override the standard Java getter/setter
  //

  @Override
  public String getBusinessEntity() {
    return this.businessEntity;
  }

  @Override
  public String getCurrency() {
    return this.currency;
  }

  @Override
  public String getHostID() {
    return this.hostID;
  }

  @Override
  public String getNostroAccount() {
    return this.nostroAccount;
  }

  @Override
  public String getNostroAgent() {
    return this.nostroAgent;
  }

  @Override
  public int getNostroID() {
    return this.nostroID;
  }

  /**
   * Backed by receiveRequiredIndicator; the field and accessor names differ.
   */
  @Override
  public boolean isReceiveRequired() {
    return this.receiveRequiredIndicator;
  }

  @Override
  public boolean isSTPEnabled() {
    return this.stpEnabledIndicator;
  }

  @Override
  public String getSettlementAccount() {
    return this.settlementAccount;
  }

  @Override
  public boolean getSharedNostroIndicator() {
    return this.sharedNostroIndicator;
  }

  @Override
  public String getSTPMessageTypes() {
    return this.stpMessageTypes;
  }

  @Override
  public void setBusinessEntity(String businessEntity) {
    this.businessEntity = businessEntity;
  }

  @Override
  public void setCurrency(String currency) {
    this.currency = currency;
  }

  @Override
  public void setHostID(String hostID) {
    this.hostID = hostID;
  }

  @Override
  public void setNostroAccount(String nostroAccount) {
    this.nostroAccount = nostroAccount;
  }

  @Override
  public void setNostroAgent(String nostroAgent) {
    this.nostroAgent = nostroAgent;
  }

  @Override
  public void setNostroID(int nostroID) {
    this.nostroID = nostroID;
  }

  @Override
  public void setReceiveRequired(boolean isReceiveRequired) {
    this.receiveRequiredIndicator = isReceiveRequired;
  }

  @Override
  public void setSTPEnabled(boolean isSTPEnabled) {
    this.stpEnabledIndicator = isSTPEnabled;
  }

  @Override
  public void setSharedNostroIndicator(boolean isSharedNostro) {
    this.sharedNostroIndicator = isSharedNostro;
  }

  @Override
  public void setSettlementAccount(String settlementAccount) {
    this.settlementAccount = settlementAccount;
  }

  @Override
  public void setSTPMessageTypes(String stpMessageTypes) {
    this.stpMessageTypes = stpMessageTypes;
  }

  @Override
  public String getNetwork() {
    return this.network;
  }

  @Override
  public void setNetwork(String network) {
    this.network = network;
  }
}
