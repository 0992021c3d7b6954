/*
 * Holds the parameters that a BankDirectorySearch receives for find, findExact and read. Every
 * field is set and read through plain accessors, and toString gives a one-line dump for logging.
 * The class is a Spring component, so how it is obtained decides whether its state is shared.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;

import org.springframework.stereotype.Component;

/**
 * With no scope annotation, Spring registers this as a singleton. An injected instance is
 * therefore shared, and its setters change state that other users of the bean also see.
 */
@Component
public class BankDirectorySearchCriteria implements Criteria{

  /**
   * Fields used to pass in the search criteria for the BankDirectorySearch
   */
  private String directoryIdentifier;
  private String networkName;
  private String isoCountryName;
  private String bankName;
  private String branch;
  private String scheme;
  private String activeOnDate;
  /**
   * The Boolean flags are tri-state, so null means not given and is distinct from false. Their
   * getters return the wrapper, and unboxing a null into a boolean throws NullPointerException.
   */
  private Boolean creditTransfer;
  private Boolean collection;
  private String bankIdentifier;
  /**
   * Unlike the other flags, wildCardSearch is a primitive and defaults to false when never set.
   */
  private boolean wildCardSearch;
  private Boolean reachableOnly;
  private String city;
  private String sortingCode;

  public String getNetworkName() {
    return networkName;
  }

  public void setNetworkName(String networkName) {
    this.networkName = networkName;
  }

  public String getIsoCountryName() {
    return isoCountryName;
  }

  public void setIsoCountryName(String isoCountryName) {
    this.isoCountryName = isoCountryName;
  }

  public String getBankName() {
    return bankName;
  }

  public void setBankName(String bankName) {
    this.bankName = bankName;
  }

  public String getBranch() {
    return branch;
  }

  public void setBranch(String branch) {
    this.branch = branch;
  }

  public String getScheme() {
    return scheme;
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  public String getActiveOnDate() {
    return activeOnDate;
  }

  public void setActiveOnDate(String activeOnDate) {
    this.activeOnDate = activeOnDate;
  }

  /**
   * Returns null when the flag was never set, not false.
   */
  public Boolean isCreditTransfer() {
    return creditTransfer;
  }

  public void setCreditTransfer(Boolean creditTransfer) {
    this.creditTransfer = creditTransfer;
  }

  public Boolean isCollection() {
    return collection;
  }

  public void setCollection(Boolean collection) {
    this.collection = collection;
  }

  public String getBankIdentifier() {
    return bankIdentifier;
  }

  public void setBankIdentifier(String bankIdentifier) {
    this.bankIdentifier = bankIdentifier;
  }

  public String getDirectoryIdentifier() {
    return directoryIdentifier;
  }

  public void setDirectoryIdentifier(String directoryIdentifier) {
    this.directoryIdentifier = directoryIdentifier;
  }

  /**
   * Never null, because the field is a primitive boolean.
   */
  public boolean isWildCardSearch() {
    return wildCardSearch;
  }

  public void setWildCardSearch(boolean wildCardSearch) {
    this.wildCardSearch = wildCardSearch;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }


  /**
   * Returns null when the flag was never set, not false.
   */
  public Boolean isReachableOnly() {
    return reachableOnly;
  }

  public void setReachableOnly(Boolean reachableOnly) {
    this.reachableOnly = reachableOnly;
  }
  public String getSortingCode() {
     return sortingCode;
  }

  public void setSortingCode(String sortingCode) {
     this.sortingCode = sortingCode;
  }
  @Override
  public String toString() {
     StringBuilder builder = new StringBuilder();
     // StringBuilder writes null fields as the text null, so unset values stay visible in log
     // output.
     builder.append("BankDirectorySearchCriteria [directoryIdentifier=")
              .append(directoryIdentifier).append(", networkName=").append(networkName)
              .append(", isoCountryName=").append(isoCountryName).append(", bankName=")
              .append(bankName).append(", branch=").append(branch).append(", scheme=")
              .append(scheme).append(", activeOnDate=").append(activeOnDate)
              .append(", creditTransfer=").append(creditTransfer).append(", collection=")
              .append(collection).append(", bankIdentifier=").append(bankIdentifier)
              .append(", wildCardSearch=").append(wildCardSearch).append(", reachableOnly=")
              .append(reachableOnly).append(", city=").append(city).append("]");
     return builder.toString();
  }

  
  
}
