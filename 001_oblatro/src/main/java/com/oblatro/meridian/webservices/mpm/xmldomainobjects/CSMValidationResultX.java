/*
 * Wraps a CSMValidationResult for XML output, exposing its valid flag and details list as
 * top-level elements. The field itself is converted through CSMValidationResultAdaptor into a
 * SimpleCSMValidationResult, whose details are an array. The adapter converts in both directions
 * and returns null for null input. Getters and setValid work on the wrapped result, so an instance
 * from the no-arg constructor throws a NullPointerException until unmarshalling or the other
 * constructor supplies one.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.CSMValidationResult;
import com.oblatro.meridian.userapi.csm.ValidationDetail;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.log4j.Logger;

@XmlRootElement(name = "SimpleCSMValidationResult")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "http://www.oblatro.paymentmanager.com/wsdl")
public class CSMValidationResultX {
  
  
  /**
   * The field is bound too, so the output holds the adapted copy of the result in addition to the
   * getters' elements.
   */
  @XmlElement
  @XmlJavaTypeAdapter(CSMValidationResultAdaptor.class)  
  private CSMValidationResult csmValidationResult;
  
  
  private static final Logger logger = Logger.getLogger(CSMValidationResultX.class);
  
  public CSMValidationResultX() {
    
  }
  
  public CSMValidationResultX(CSMValidationResult csmValidationResult){
    // Logs the result's string form at warn level on every construction.
    logger.warn("Inside CSMValidationResultX CSMValidationResult " + csmValidationResult);
    
    this.csmValidationResult = csmValidationResult;
  }
  
  /**
   * Returns the wrapped list itself, so changes to it alter the wrapped result.
   */
  @XmlElement
  public List<ValidationDetail> getDetails() {
      return csmValidationResult.getDetails();
  }
  
  public void setDetails(ValidationDetail[] result) {
      // intentionally ignored
  }
  
  @XmlElement
  public boolean isValid() {
      return this.csmValidationResult.isValid();
  }
  public void setValid(boolean valid) {
      this.csmValidationResult.setValid(valid);
  }
  
  public static class SimpleCSMValidationResult {
        private boolean valid;
        private ValidationDetail[] details;

      public boolean isValid() {
          return this.valid;
      }
    
      public void setValid(boolean valid) {
          this.valid = valid;
      }

      public ValidationDetail[] getDetails() {
        return details;
    }
    public void setDetails(ValidationDetail[] details) {
        this.details = details;
    }
  }
  
 public static class CSMValidationResultAdaptor extends XmlAdapter<SimpleCSMValidationResult, CSMValidationResult> {

     @Override
     public CSMValidationResult unmarshal(SimpleCSMValidationResult simpleCSMValidationResult) throws Exception {
       if(simpleCSMValidationResult == null) {
         return null;
       }
         
       CSMValidationResult result = new CSMValidationResult();
       
       result.setValid(simpleCSMValidationResult.isValid());
       
       // Only a non-empty array is copied, and it is appended to the list from the new result's
       // getDetails rather than replacing it; with two details, that list grows by two.
       if(simpleCSMValidationResult.getDetails()!= null && simpleCSMValidationResult.getDetails().length >0){
         ValidationDetail[] details = simpleCSMValidationResult.getDetails();
         List<ValidationDetail> detailList = Arrays.asList(details);
         result.getDetails().addAll(detailList);  
        }
         
       return result;
     }

     @Override
     public SimpleCSMValidationResult marshal(CSMValidationResult csmValidationResult) throws Exception {
       if(csmValidationResult == null){
         return null;
       }
       
       SimpleCSMValidationResult result = new SimpleCSMValidationResult();
       result.setValid(csmValidationResult.isValid());
       
       List<ValidationDetail> detailList = csmValidationResult.getDetails();
       // An empty list leaves details null, so a result with no details marshals without detail
       // elements and unmarshals back the same way.
       if(detailList != null && !detailList.isEmpty()){
         result.setDetails(detailList.toArray(new ValidationDetail[0]));
        }
       return result;
     }

   }
  
  
}
