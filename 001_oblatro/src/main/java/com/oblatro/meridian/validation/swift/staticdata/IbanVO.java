package com.oblatro.meridian.validation.swift.staticdata;

import com.oblatro.meridian.devtools.Text;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Value object for an IBANPLUS row; the cache date is never set by IbanQuery.
 */
public class IbanVO implements Serializable {

   public static final String _revision =
      "$Id: IbanVO.java,v 1.1 2013-11-27 03:31:48 jdoe1 Exp $";

   private String ibanbic;
   
   private String routingbic;
   
   private Date cacheDate;
   
   private Date activationDate;

   /**
    * @return Returns the ibanbic.
    */
   public String getIbanbic() {
      return this.ibanbic;
   }

   /**
    * @param ibanbic The ibanbic to set.
    */
   public void setIbanbic(String ibanbic) {
      this.ibanbic = ibanbic;
   }

   /**
    * @return Returns the routingbic.
    */
   public String getRoutingbic() {
      return this.routingbic;
   }

   /**
    * @param routingbic The routingbic to set.
    */
   public void setRoutingbic(String routingbic) {
      this.routingbic = routingbic;
   }

   /**
    * @return the cacheDate
    */
   public Date getCacheDate() {
      return cacheDate;
   }

   /**
    * @param cacheDate the cacheDate to set
    */
   public void setCacheDate(Date cacheDate) {
      this.cacheDate = cacheDate;
   }

   /**
    * @return the activationDate
    */
   public Date getActivationDate() {
      return activationDate;
   }

   /**
    * @param activationDateString the activation date in yyyyMMdd format
    */
   public void setActivationDate(String activationDateString) {
      DateFormat formatter;
      Date activationDate = null;
      
      formatter = new SimpleDateFormat("yyyyMMdd");
      
      // Whitespace is rejected because parse would otherwise accept trailing text after the eight
      // digits.
      if (!Text.isBlank(activationDateString) && !(hasWhitespace(activationDateString))) {
         try {
            activationDate = formatter.parse(activationDateString);            
         }
         catch (ParseException e) {
            // leave the activation date as null
            e.printStackTrace();
         }
      }

      // Always overwrites the previous value, so bad input clears any earlier date.
      this.activationDate = activationDate;
   }
   
   /**
    * True if any character is whitespace; an empty string gives false, and a null string throws.
    */
   public static boolean hasWhitespace(String s) {
      int length = s.length();
      for (int i = 0; i < length; i++)
         if (Character.isWhitespace(s.charAt(i)))
            return true;
      return false;
   }
}
