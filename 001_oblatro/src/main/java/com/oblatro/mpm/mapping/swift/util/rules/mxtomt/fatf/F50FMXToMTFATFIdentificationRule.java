/*
 * Builds the debtor's party identifier from a pacs adapter. It runs only when the debtor's postal
 * country is non-blank. Organisation identifiers are tried first, in a fixed priority, and private
 * identifiers only if none gave text; each result is a code name joined to its parts by slashes.
 * When a private identifier is longer than 35 characters, its remainder is stored behind "8/" in
 * excessFATFId. getExcessFATFId, reached through the single instance from getInstance, resets that
 * field, sets the adapter and reruns only the private step, so another rule can fetch the
 * overflow.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.fatf;

import static com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes.*;
import static com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil.formatStringToMaxLength;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.Rule;

/**
 * 
 * Rule for the party identifier of F50F in pacs008 message
 * MX: Dbtr.Id.OrgId and Dbtr.Id.PrvtId
 * 
 * 
 */
public class F50FMXToMTFATFIdentificationRule implements Rule
{
   /**
    * Source of every value read here; on the instance from getInstance it stays null until
    * getExcessFATFId assigns it.
    */
   protected PacsMessageAdapter pacsMessageAdapter;
   /**
    * Output buffer, created once per object and appended to by both setters; translate does not
    * clear it.
    */
   protected StringBuilder id = new StringBuilder();
   private final String SLASH = "/";
   private final String EMPTY_STRING = "";
   private final int MAX_LENGTH = 35;
   /**
    * Holds "8/" plus the overflow of the private identifier; it is only written when the built
    * value exceeds MAX_LENGTH.
    */
   private String excessFATFId = EMPTY_STRING;
   /**
    * Created eagerly through the no-argument constructor, so its adapter starts null; every caller
    * of getInstance shares this object's adapter, id and excessFATFId.
    */
   private static F50FMXToMTFATFIdentificationRule INSTANCE = new F50FMXToMTFATFIdentificationRule();
   
   private F50FMXToMTFATFIdentificationRule(){}
   
   public static F50FMXToMTFATFIdentificationRule getInstance()
   {
     return INSTANCE;
   }
  
   public F50FMXToMTFATFIdentificationRule(PacsMessageAdapter pacsMessageAdapter)
   {
      this.pacsMessageAdapter = pacsMessageAdapter;
   }
    
   @Override
   public String translate(){

     String country = pacsMessageAdapter.getDbtrPstlAdrCtry();
     // A blank country skips both setters, so translate returns whatever id already holds, empty
     // on a fresh object, even if identifiers exist.
     if (!Text.isBlank(country))
     {
        setFromOrgId(country);

        // Private identifiers are consulted only when no organisation identifier produced text.
        if (Text.isBlank(id.toString())){
           setFromPrvtId(country);
        }
     }

     return id.toString();
   }

   /**
    * Uses at most one identifier, the first non-blank in the order IBEI, EAN/GLN, CHIPS, DUNS, tax
    * id.
    */
   private void setFromOrgId(String country){

     String orgIdIBEI = pacsMessageAdapter.getDbtrOrgIdIBEI();
     String orgIdEANGLNId = pacsMessageAdapter.getDbtrOrgIdEANGLN();
     String orgIdCHIPSId = pacsMessageAdapter.getDbtrOrgIdUSCHU();
     String orgIdDUNSId = pacsMessageAdapter.getDbtrOrgIdDUNS();
     String orgIdTaxId = pacsMessageAdapter.getDbtrOrgIdTaxIdNb();

     if (!Text.isBlank(orgIdIBEI))
     {
        id.append(IBEI.getName()).append(SLASH).append(orgIdIBEI);
     }
     else if (!Text.isBlank(orgIdEANGLNId))
     {
        // The three customer forms put the country and the type code directly before the value
        // with no slash, e.g. country "DE" and value "123" give CUST name, "/DE", the EANGLN code,
        // then "123".
        id.append(CUST.getName()).append(SLASH).append(country).append(EANGLN.getCode()).append(orgIdEANGLNId);
     }
     else if (!Text.isBlank(orgIdCHIPSId))
     {
        id.append(CUST.getName()).append(SLASH).append(country).append(TCH.getCode()).append(orgIdCHIPSId);
     }
     else if (!Text.isBlank(orgIdDUNSId))
     {
        id.append(CUST.getName()).append(SLASH).append(country).append(DUNS.getCode()).append(orgIdDUNSId);
     }
     else if (!Text.isBlank(orgIdTaxId))
     {
        // The tax id form, unlike the customer forms, separates country and value with a slash.
        id.append(TXID.getName()).append(SLASH).append(country).append(SLASH).append(orgIdTaxId);
     }
   }

   /**
    * Builds into a local buffer so the length check applies before anything reaches id; only the
    * first matching type is used.
    */
   private void setFromPrvtId(String country){

      StringBuilder prvtId = new StringBuilder();
      String prvtIdDriversLicenceNum = pacsMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
      String prvtIdCustomerNum = pacsMessageAdapter.getDbtridPrvtIdCstmrNb();
      String prvtIdSocialSecurityNum = pacsMessageAdapter.getDbtridPrvtIdSclSctyNb();
      String prvtIdAlienRegistrationNum = pacsMessageAdapter.getDbtridPrvtIdAlinRegnNb();
      String prvtIdPassportNum = pacsMessageAdapter.getDbtridPrvtIdPssptNb();
      String prvtIdTaxIdNum = pacsMessageAdapter.getDbtridPrvtIdTaxIdNb();
      String prvtIdIdCardNum = pacsMessageAdapter.getDbtridPrvtIdIdntyCardNb();
      String prvtIdEmployerIdNum = pacsMessageAdapter.getDbtrIdPrvtIdMplyrId();
      String prvtIdIssuer = pacsMessageAdapter.getDbtridPrvtIdIssr();

      // For driver's licence, customer number and employer id, a non-blank issuer adds an extra
      // slash-separated segment between country and number.
      if(!Text.isBlank(prvtIdDriversLicenceNum) && !Text.isBlank(prvtIdIssuer)){
        prvtId.append(DRLC.getName()).append(SLASH).append(country).append(SLASH).append(prvtIdIssuer).append(SLASH)
              .append(prvtIdDriversLicenceNum);
      }
      else if(!Text.isBlank(prvtIdDriversLicenceNum)){
        prvtId.append(DRLC.getName()).append(SLASH).append(country).append(SLASH)
               .append(prvtIdDriversLicenceNum);
      }
      else if(!Text.isBlank(prvtIdCustomerNum) && !Text.isBlank(prvtIdIssuer)){
        prvtId.append(CUST.getName()).append(SLASH).append(country).append(SLASH).append(prvtIdIssuer).append(SLASH)
              .append(prvtIdCustomerNum);
      }
      else if(!Text.isBlank(prvtIdCustomerNum)){
        prvtId.append(CUST.getName()).append(SLASH).append(country).append(SLASH)
              .append(prvtIdCustomerNum);
      }
      else if(!Text.isBlank(prvtIdSocialSecurityNum)){
         prvtId.append(SOSE.getName()).append(SLASH).append(country).append(SLASH)
               .append(prvtIdSocialSecurityNum);
      }
      else if(!Text.isBlank(prvtIdAlienRegistrationNum)){
         prvtId.append(ARNU.getName()).append(SLASH).append(country).append(SLASH)
               .append(prvtIdAlienRegistrationNum);
      }
      else if(!Text.isBlank(prvtIdPassportNum)){
         prvtId.append(CCPT.getName()).append(SLASH).append(country).append(SLASH)
               .append(prvtIdPassportNum);
      }
      else if(!Text.isBlank(prvtIdTaxIdNum)){
         prvtId.append(TXID.getName()).append(SLASH).append(country).append(SLASH)
               .append(prvtIdTaxIdNum);
      }
      else if(!Text.isBlank(prvtIdIdCardNum)){
         prvtId.append(NIDN.getName()).append(SLASH).append(country).append(SLASH)
               .append(prvtIdIdCardNum);
      }
      else if(!Text.isBlank(prvtIdEmployerIdNum) && !Text.isBlank(prvtIdIssuer)){
        prvtId.append(EMPL.getName()).append(SLASH).append(country).append(SLASH).append(prvtIdIssuer).append(SLASH)
              .append(prvtIdEmployerIdNum);
      }
      else if(!Text.isBlank(prvtIdEmployerIdNum)){
        prvtId.append(EMPL.getName()).append(SLASH).append(country).append(SLASH)
              .append(prvtIdEmployerIdNum);
      }

      // Over 35 characters, the part returned by formatStringToMaxLength for 35 goes into id, and
      // the text after that part is kept behind "8/" in excessFATFId.
      if (!Text.isBlank(prvtId.toString()) && prvtId.length() > MAX_LENGTH){
        String MTCODE8 = "8/";
        String fatfId = formatStringToMaxLength(prvtId.toString(), MAX_LENGTH);
        excessFATFId = MTCODE8.concat(prvtId.substring(fatfId.length(), prvtId.length() - 1));
        id.append(fatfId);
      }
      else if (!Text.isBlank(prvtId.toString())){
        id.append(prvtId);
      }
   }

   /**
    * Returns the part of the private identification that exceeds the maximum length,
    * prefixed with MT code 8, or an empty string if it fits.
    * @return
    */
   public String getExcessFATFId(String country, PacsMessageAdapter pacsMessageAdapter)
   {
      // Reset first, so a short identifier on this call yields the empty string instead of an
      // earlier call's overflow.
      excessFATFId = EMPTY_STRING;
      // Replaces the adapter of this instance; later calls on the same instance read this one.
      this.pacsMessageAdapter = pacsMessageAdapter;
      // Only the private path runs, so organisation identifiers never produce an overflow; the
      // call also appends to this instance's id buffer.
      setFromPrvtId(country);
      
      return excessFATFId;
   }

}
