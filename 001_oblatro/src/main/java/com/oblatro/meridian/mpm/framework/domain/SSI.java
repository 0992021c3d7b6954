/*
 * Describes an SSI record by type and currency, with the account-with institution and beneficiary
 * held as long numbers and the beneficiary account as a String.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * An interface for the payments SSI.
 * 
 * 
 */
public interface SSI {
  // Getters
  String getSSIType();

  String getCurrencyCode();

  long getAccountWithInstitution();

  long getBeneficiary();

  String getBeneficiaryAccount();

  // Setters
  void setSSIType(String SSIType);

  void setCurrencyCode(String currencyCode);

  void setAccountWithInstitution(long accountWithInstitution);

  void setBeneficiary(long beneficiary);

  void setBeneficiaryAccount(String beneficiaryAccount);
}
