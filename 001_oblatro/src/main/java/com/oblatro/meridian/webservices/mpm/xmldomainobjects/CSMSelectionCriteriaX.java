/*
 * Maps the CSM selection request between XML and a CSMSelectionCriteria held in a field
 * initialized at construction. Every bound property is a getter/setter pair that reads or writes
 * that inner object directly. After unmarshalling, the populated object is handed on through
 * getCSMSelectionCriteria, and nothing is stored in the wrapper itself.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.csm.CSMSelectionCriteria;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Under PUBLIC_MEMBER every getter/setter pair is bound and must appear in propOrder, which also
 * fixes the element order; the list spells destionationAddress as the property does, so renaming
 * one requires renaming the other.
 */
@XmlRootElement(name = "CSMSelectionCriteria")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder = { "isoCountryCode", "currency", "amount", "creditTransfer","collection","destionationAddress", "isoRequestedExecutionDate","hostId","hostGroupDescription","localInstrumentType","sequenceType"})
public class CSMSelectionCriteriaX implements Criteria {

  
  private CSMSelectionCriteria objCSMSelectionCriteria = new CSMSelectionCriteria();
  
  // required=true only marks the element mandatory in the generated schema; unmarshalling without
  // a schema accepts a missing value and leaves the inner field unset.
  @XmlElement(required = true)
  public String getIsoCountryCode() {
      return this.objCSMSelectionCriteria.getIsoCountryCode();
  }
  public void setIsoCountryCode(String isoCountryCode) {
	this.objCSMSelectionCriteria.setIsoCountryCode(isoCountryCode);
  }
  public String getCurrency() {
    return this.objCSMSelectionCriteria.getCurrency();
  }
  public void setCurrency(String currency) {
	this.objCSMSelectionCriteria.setCurrency(currency);
  }
  public BigDecimal getAmount() {
      return this.objCSMSelectionCriteria.getAmount();
  }
  public void setAmount(BigDecimal amount) {
      this.objCSMSelectionCriteria.setAmount(amount);
  }
  // Primitive booleans: when the element is missing the setter is never called, so the inner
  // object keeps its own starting value.
  public boolean isCreditTransfer() {
      return this.objCSMSelectionCriteria.isCreditTransfer();
  }
  public void setCreditTransfer(boolean creditTransfer) {
      this.objCSMSelectionCriteria.setCreditTransfer(creditTransfer);
  }
  public boolean isCollection() {
      return this.objCSMSelectionCriteria.isCollection();
  }
  public void setCollection(boolean collection) {
      this.objCSMSelectionCriteria.setCollection(collection);
  }
  public String getDestionationAddress() {
      return this.objCSMSelectionCriteria.getDestionationAddress();
  }
  public void setDestionationAddress(String destionationAddress) {
      this.objCSMSelectionCriteria.setDestionationAddress(destionationAddress);
  }
  public String getIsoRequestedExecutionDate() {
      return this.objCSMSelectionCriteria.getIsoRequestedExecutionDate();
  }
  public void setIsoRequestedExecutionDate(String isoValueDate) {
      this.objCSMSelectionCriteria.setIsoRequestedExecutionDate(isoValueDate);
  }
  
  @XmlElement(required = true)
  public String getHostId() {
      return this.objCSMSelectionCriteria.getHostId();
  }
  public void setHostId(String hostId) {
	this.objCSMSelectionCriteria.setHostId(hostId);
  }
  
  // The XML name is hostGroupDescription, but the value is read from and written to the inner
  // hostGroup field.
  @XmlElement(required = true)
  public String getHostGroupDescription() {
      return this.objCSMSelectionCriteria.getHostGroup();
  }
  public void setHostGroupDescription(String hostGroupDescription) {
	this.objCSMSelectionCriteria.setHostGroup(hostGroupDescription);
  }
  
  
  // Returns the live inner object, not a copy, so changes made through it show up in this
  // wrapper's getters.
  @XmlTransient
  public CSMSelectionCriteria getCSMSelectionCriteria() {
	return this.objCSMSelectionCriteria;
  }
  public String getLocalInstrumentType() {
    return this.objCSMSelectionCriteria.getLocalInstrumentType();
  }
  public void setLocalInstrumentType(String localInstrumentType) {
          this.objCSMSelectionCriteria.setLocalInstrumentType(localInstrumentType);
  }
  
    public String getSequenceType() {
        return this.objCSMSelectionCriteria.getSequenceType();
    }
    public void setSequenceType(String sequenceType) {
            this.objCSMSelectionCriteria.setSequenceType(sequenceType);
    }
    
}
