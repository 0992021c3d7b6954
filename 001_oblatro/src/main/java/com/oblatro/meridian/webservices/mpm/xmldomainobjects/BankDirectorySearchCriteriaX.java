/*
 * Carries bank directory search parameters in and out of XML by forwarding every JAXB getter and
 * setter to a BankDirectorySearchCriteria created in the constructor. Unmarshalling fills that
 * inner object through the setters, and service code takes it out with
 * getBankDirectorySearchCriteria. validateInput can check a criteria object beforehand: it rejects
 * only an activeOnDate that is not a strict yyyy-MM-dd date, and does so by throwing
 * MPMWebServiceException with a fault code.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * PUBLIC_MEMBER binds every public getter/setter pair, and JAXB requires propOrder to name each
 * bound property, so a new pair must be added to this list or the context fails to build; the
 * order here is also the element order in the XML.
 */
@XmlRootElement(name = "BankDirectoryPlus")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder = { "networkName", "isoCountryName", "bankName", "branch", "bankIdentifier",
    "directoryIdentifier", "wildCardSearch", "scheme", "activeOnDate", "creditTransfer","collection","_elements", "city", "reachableOnly"})
public class BankDirectorySearchCriteriaX implements Criteria {

  
  // Assigned only in the constructor, so setters called during unmarshalling always have a target.
  private BankDirectorySearchCriteria objBankDirectorySearchCriteria;

  @XmlAnyElement
  private final Collection<Element> _elements = null;
  
  public BankDirectorySearchCriteriaX() {
    objBankDirectorySearchCriteria = new BankDirectorySearchCriteria();
  }
  
  // required=true marks the element as mandatory in the generated schema; JAXB does not enforce it
  // while unmarshalling unless a schema is set.
  @XmlElement(required = true)
  public String getNetworkName() {
    return objBankDirectorySearchCriteria.getNetworkName();
  }

  public void setNetworkName(String networkName) {
	objBankDirectorySearchCriteria.setNetworkName(networkName);
  }

  public String getIsoCountryName() {
	return objBankDirectorySearchCriteria.getIsoCountryName();
  }

  public void setIsoCountryName(String isoCountryName) {
	objBankDirectorySearchCriteria.setIsoCountryName(isoCountryName);
  }

  public String getBankName() {
	return objBankDirectorySearchCriteria.getBankName();
  }

  public void setBankName(String bankName) {
	objBankDirectorySearchCriteria.setBankName(bankName);
  }

  public String getBranch() {
    return objBankDirectorySearchCriteria.getBranch();
  }

  public void setBranch(String branch) {
    objBankDirectorySearchCriteria.setBranch(branch);
  }

  public String getBankIdentifier() {
	return objBankDirectorySearchCriteria.getBankIdentifier();
  }

  public void setBankIdentifier(String bankIdentifier) {
	objBankDirectorySearchCriteria.setBankIdentifier(bankIdentifier);
  }

  public String getDirectoryIdentifier() {
	return objBankDirectorySearchCriteria.getDirectoryIdentifier();
  }

  public void setDirectoryIdentifier(String directoryIdentifier) {
	objBankDirectorySearchCriteria.setDirectoryIdentifier(directoryIdentifier);
  }

  // Primitive boolean, so a request without this element leaves the inner value at whatever
  // BankDirectorySearchCriteria starts with; the Boolean properties below can instead carry null.
  public boolean isWildCardSearch() {
    return objBankDirectorySearchCriteria.isWildCardSearch();
  }

  public void setWildCardSearch(boolean wildCardSearch) {
  	objBankDirectorySearchCriteria.setWildCardSearch(wildCardSearch);
  }
  
  // Returns the inner object itself, so changes made through it are seen by this wrapper's getters
  // and by later marshalling; it is excluded from the XML.
  @XmlTransient
  public BankDirectorySearchCriteria getBankDirectorySearchCriteria() {
	return objBankDirectorySearchCriteria;
  }
  
  
  public String getScheme() {
    return objBankDirectorySearchCriteria.getScheme();
  }
  public void setScheme(String scheme) {
    objBankDirectorySearchCriteria.setScheme(scheme);
  }
  
  public String getActiveOnDate() {
    return objBankDirectorySearchCriteria.getActiveOnDate();
  }
  public void setActiveOnDate(String activeOnDate) {
    objBankDirectorySearchCriteria.setActiveOnDate(activeOnDate);
  }
  
  
  public Boolean isCreditTransfer() {
    return objBankDirectorySearchCriteria.isCreditTransfer();
  }
  public void setCreditTransfer(Boolean creditTransfer) {
    objBankDirectorySearchCriteria.setCreditTransfer(creditTransfer);
  }
  
  
  public Boolean isCollection() {
    return objBankDirectorySearchCriteria.isCollection();
  }
  public void setCollection(Boolean collection) {
    objBankDirectorySearchCriteria.setCollection(collection);
  }
  
  // Checks the criteria passed as the argument, not this instance. A null or empty activeOnDate
  // passes unchecked. Otherwise a non-lenient parser rejects out-of-range parts, so a month of 13
  // fails instead of rolling into the next year, and the failure becomes an
  // MPM_WS_ACTIVEDATE_INVALIDFORMAT fault.
  public void validateInput(BankDirectorySearchCriteriaX bankDirectorySearchCriteria)
    throws MPMWebServiceException {
    
    if (bankDirectorySearchCriteria.getActiveOnDate() != null
        && !bankDirectorySearchCriteria.getActiveOnDate().isEmpty()) {
      
      // strict yyyy-MM-dd check; the parsed value itself is not used
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
      formatter.setLenient(false);
      String dateInString = bankDirectorySearchCriteria.getActiveOnDate();
      try {
        formatter.parse(dateInString);
      }
      catch (ParseException e) {
        String errorMessage = "Invalid format for ActiveDate field";
        PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
        fault.setCode(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_ACTIVEDATE_INVALIDFORMAT);
        fault.setDescription(errorMessage);
        throw new MPMWebServiceException(fault);
      }
    }
    
  } 
  

  // City and reachableOnly come last in propOrder, after the any-element collector, so they are
  // written after any elements kept there.
  public void setCity(String city) {
    objBankDirectorySearchCriteria.setCity(city);
  }
  public String getCity() {
    return objBankDirectorySearchCriteria.getCity();
  }
  
  public Boolean isReachableOnly() {
    return objBankDirectorySearchCriteria.isReachableOnly();
  }
  public void setReachableOnly(Boolean reachableOnly) {
    objBankDirectorySearchCriteria.setReachableOnly(reachableOnly);
  }  
  
}
