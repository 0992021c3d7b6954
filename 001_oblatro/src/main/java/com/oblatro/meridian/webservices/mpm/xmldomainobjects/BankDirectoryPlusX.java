/*
 * Exposes a bank directory record as a JAXB root element by delegating every bound getter to a
 * wrapped BankDirectoryPlus. The wrapper holds no data of its own. It is built around a record by
 * the constructor, by setBankDirectory after the no-arg constructor, or in bulk by
 * xObjectConversion, and marshalling then reads each value live from that record. Each getter
 * dereferences the wrapped record, so none may be called, and the object may not be marshalled,
 * while that record is still null.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

@XmlRootElement(name = "BankDirectoryPlus")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "http://www.oblatro.paymentmanager.com/wsdl")
public class BankDirectoryPlusX {

  /**
   * Because this field is annotated, the wrapped record is also written as its own nested element,
   * alongside the flattened values the getters produce.
   */
  @XmlElement
  private BankDirectoryPlus objBankDirectoryPlus;
  

   @XmlAnyElement
   private final Collection<Element> _elements = null;
   
   /**
    * Needed by JAXB to create instances; the wrapped record stays null until setBankDirectory is
    * called.
    */
   public BankDirectoryPlusX() {
       
   }

  public BankDirectoryPlusX(BankDirectoryPlus bankDirectoryPlus) {
      objBankDirectoryPlus = bankDirectoryPlus;

  }

  /**
   * These properties have no setters, so they only shape the output; each call returns whatever
   * the wrapped record holds at that moment, with nothing cached in the wrapper.
   */
  @XmlElement
  public String getFlag() {
      return objBankDirectoryPlus.getFlag();
  }

  @XmlElement
  public String getRecordkey() {
      return objBankDirectoryPlus.getRecordkey();
  }
  
  @XmlElement
  public String getOfficetype() {
      return objBankDirectoryPlus.getOfficetype();
  } 
  @XmlElement
  public String getParentofficekey() {
      return objBankDirectoryPlus.getParentofficekey();
  }
  @XmlElement
  public String getHeadofficekey() {
      return objBankDirectoryPlus.getHeadofficekey();
  } 
  @XmlElement
  public String getLegaltype() {
      return objBankDirectoryPlus.getLegaltype();
  } 
  @XmlElement
  public String getLegalparentkey() {
      return objBankDirectoryPlus.getLegalparentkey();
  }
  @XmlElement
  public String getGrouptype() {
      return objBankDirectoryPlus.getGrouptype();
  }
  @XmlElement
  public String getGroupparentkey() {
      return objBankDirectoryPlus.getGroupparentkey();
  } 
  @XmlElement
  public String getInststatus() {
      return objBankDirectoryPlus.getInststatus();
  } 
  @XmlElement
  public String getCoopgroupkey() {
      return objBankDirectoryPlus.getCoopgroupkey();
  } 
  @XmlElement
  public String getIsoleicode() {
      return objBankDirectoryPlus.getIsoleicode();
  }
  /**
   * The BIC values below come straight from the record; the wrapper neither derives bic8 from bic
   * nor checks that the two agree.
   */
  @XmlElement
  public String getBic8() {
      return objBankDirectoryPlus.getBic8();
  }
  @XmlElement
  public String getBranchbic() {
      return objBankDirectoryPlus.getBranchbic();
  } 
  @XmlElement
  public String getBic() {
      return objBankDirectoryPlus.getBic();
  }
  @XmlElement
  public String getChipsuid() {
      return objBankDirectoryPlus.getChipsuid();
  } 
  @XmlElement
  public String getNationalid() {
      return objBankDirectoryPlus.getNationalid();
  }
  @XmlElement
  public String getConnectedbic() {
      return objBankDirectoryPlus.getConnectedbic();
  }
  @XmlElement
  public String getInstname() {
      return objBankDirectoryPlus.getInstname();
  } 
  @XmlElement
  public String getBranchinfo() {
      return objBankDirectoryPlus.getBranchinfo();
  }
  @XmlElement
  public String getPobnumber() {
      return objBankDirectoryPlus.getPobnumber();
  }
  /**
   * The four street address lines are exposed as separate elements, not joined, so a client sees
   * each line exactly as the record holds it.
   */
  @XmlElement
  public String getStreetaddr1() {
      return objBankDirectoryPlus.getStreetaddr1();
  }
  @XmlElement
  public String getStreetaddr2() {
      return objBankDirectoryPlus.getStreetaddr2();
  }
  @XmlElement
  public String getStreetaddr3() {
      return objBankDirectoryPlus.getStreetaddr3();
  }
  @XmlElement
  public String getStreetaddr4() {
      return objBankDirectoryPlus.getStreetaddr4();
  }
  @XmlElement
  public String getCity() {
      return objBankDirectoryPlus.getCity();
  }
  @XmlElement
  public String getCps() {
      return objBankDirectoryPlus.getCps();
  }
  @XmlElement
  public String getZipcode() {
      return objBankDirectoryPlus.getZipcode();
  }
  @XmlElement
  public String getCountryname() {
      return objBankDirectoryPlus.getCountryname();
  }
  @XmlElement
  public String getIsocountrycode() {
      return objBankDirectoryPlus.getIsocountrycode();
  }
  @XmlElement
  public String getSubtypeind() {
      return objBankDirectoryPlus.getSubtypeind();
  }
  @XmlElement
  public String getNetworkconn() {
      return objBankDirectoryPlus.getNetworkconn();
  }
  @XmlElement
  public String getBranchqlf() {
      return objBankDirectoryPlus.getBranchqlf();
  }
  @XmlElement
  public String getServicecodes() {
      return objBankDirectoryPlus.getServicecodes();
  }
  @XmlElement
  public String getSsigrpkey() {
      return objBankDirectoryPlus.getSsigrpkey();
  }
  @XmlElement
  public String getIbankey() {
      return objBankDirectoryPlus.getIbankey();
  }
  @XmlElement
  public String getFielda() {
      return objBankDirectoryPlus.getFielda();
  }
  @XmlElement
  public String getFieldb() {
      return objBankDirectoryPlus.getFieldb();
  }
  @XmlElement
  public String getAddress() {
      return objBankDirectoryPlus.getAddress();
  }
  @XmlElement
  public String getIbannatid() {
      return objBankDirectoryPlus.getIbannatid();
  }
  @XmlElement
  public String getIbanbic() {
      return objBankDirectoryPlus.getIbanbic();
  }

  /**
   * Excluded from binding so JAXB does not treat it as a property; it lets a caller attach a
   * record after the no-arg constructor, or swap in another one.
   */
  @XmlTransient
  public void setBankDirectory(BankDirectoryPlus bankDirectoryPlus) {
      this.objBankDirectoryPlus = bankDirectoryPlus;
  }


  /**
   * Wraps each record in list order, one wrapper per element, keeping duplicates and null entries
   * as they are. Null or empty input yields null rather than an empty list, so callers must handle
   * a null result; for example three records give a three-element ArrayList, while zero records
   * give null.
   */
  public static List<BankDirectoryPlusX> xObjectConversion(List<BankDirectoryPlus> bankDirectoryPlusList) {
      List<BankDirectoryPlusX> xList = null;
      if (bankDirectoryPlusList != null && !bankDirectoryPlusList.isEmpty()) {
          xList = new ArrayList<BankDirectoryPlusX>();
          for (BankDirectoryPlus o:bankDirectoryPlusList) {
              xList.add(new BankDirectoryPlusX(o));
          }
      }
      return xList;
  }
  
  /**
   * The scheme adherence and channel values below are plain pass-throughs; the date-like ones are
   * returned as strings, neither parsed nor reformatted.
   */
  @XmlElement
  public String getScheme() {
      return objBankDirectoryPlus.getScheme();
  }
  @XmlElement
  public String getAdherencebic() {
      return objBankDirectoryPlus.getAdherencebic();
  }
  @XmlElement
  public String getAdherencestartdate() {
      return objBankDirectoryPlus.getAdherencestartdate();
  }
  @XmlElement
  public String getAdherencestopdate() {
      return objBankDirectoryPlus.getAdherencestopdate();
  }
  @XmlElement
  public String getPaymentchannelid() {
      return objBankDirectoryPlus.getPaymentchannelid();
  }
  @XmlElement
  public String getPreferredchannelflag() {
      return objBankDirectoryPlus.getPreferredchannelflag();
  }
  @XmlElement
  public String getReachability() {
      return objBankDirectoryPlus.getReachability();
  }
  @XmlElement
  public String getIntermediaryinstitutionbic() {
      return objBankDirectoryPlus.getIntermediaryinstitutionbic();
  }

  /**
   * Start and stop values likewise stay strings, exactly as the record holds them.
   */
  @XmlElement
  public String getStartdate() {
      return objBankDirectoryPlus.getStartdate();
  }
  @XmlElement
  public String getStopdate() {
      return objBankDirectoryPlus.getStopdate();
  }   
  /**
   * Last bound getter; like the rest, it throws a NullPointerException if no record has been set.
   */
  @XmlElement
  public String getAos() {
      return objBankDirectoryPlus.getAos();
  }
}
