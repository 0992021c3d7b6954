package com.oblatro.meridian.validation.swift.staticdata;

import com.oblatro.meridian.devtools.Text;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A value object class for a Bank Directory entry.
 */
public class BicVO implements Serializable {
   public static final String _revision =
      "$Id: BicVO.java,v 1.2 2013-11-27 03:31:48 jdoe1 Exp $";

   /**
    * This identifies a bank in the format BBBBCCLL999 (BBBB=bank, CC=country
    * or ISO 3166 code, LL=location, 999 denotes branch).
    */
   public String bicAddress;

   /**
    * This indicates the bank address type.
    */
   public String bicSubType;

   /**
    * The cache date time refers to the full date including the time that
    * the bank directory was last updated.
    */
   public Date cacheDate;

   public Date activationDate;
   
   /**
    * Customer ID for BICUSE validation
    */
   public String customerId;
   
   public BicVO() {
      super();
   }

   public void setBicAddress(String address) {
      bicAddress = address;
   }

   public void setBicSubType(String subType) {
      bicSubType = subType;
   }

   public void setCacheDate(Date cache) {
      cacheDate = cache;
   }
   
   /**
    * Parses a yyyyMMdd string, so "20131127" gives 27 November 2013 at midnight in the default
    * time zone; null, blank, whitespace-containing or unparseable input leaves the date null
    * rather than throwing.
    */
   public void setActivationDate(String activationDateString) {
      DateFormat formatter;
      Date activationDate = null;
      
      // A new formatter is built on each call because SimpleDateFormat keeps mutable state and is
      // not thread-safe.
      formatter = new SimpleDateFormat("yyyyMMdd");
      
      // The whitespace check matters because parse would accept a value with trailing text, such
      // as "20131127 X", and ignore the rest.
      if (!Text.isBlank(activationDateString) && !(hasWhitespace(activationDateString))) {
         try {
            activationDate = formatter.parse(activationDateString);            
         }
         catch (ParseException e) {
            // leave the activation date as null
            e.printStackTrace();
         }
      }

      // Always overwrites the previous value, so a bad string clears any earlier activation date.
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
   
   public void setCustomerId(String customerId) {
      this.customerId = customerId;
   }
   
   public String getBicAddress() {
      return bicAddress;
   }

   public String getBicSubType() {
      return bicSubType;
   }

   public Date getCacheDate() {
      return cacheDate;
   }
   
   public Date getActivationDate() {
      return activationDate;
   }

   public String getCustomerId() {
      return customerId;
   }
}
