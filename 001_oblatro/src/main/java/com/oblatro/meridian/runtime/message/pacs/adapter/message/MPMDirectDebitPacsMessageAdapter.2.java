package com.oblatro.meridian.runtime.message.pacs.adapter.message;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccountType2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ContactDetails2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/*
 * Accessors that read creditor, ultimate creditor and agent details from the first
 * direct debit transaction of the pacs document.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {
     
	/**
	 * Reads the generic identification of the creditor agent's financial institution in the first
	 * transaction. Returns null when there are no transactions, no creditor agent or no
	 * FinInstnId.
	 */
	public GenericId getCreditorAgentOthr() {
		GenericId orgId = null;
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
			BranchAndFinancialInstitutionIdentification3  agent = directDebitTxInfo.getCdtrAgt();
			if (agent != null) {
				FinancialInstitutionIdentification5Choice finInstId = agent.getFinInstnId();
				if (finInstId != null) {
					orgId = getGenericId(finInstId);
				}
			}
		}
		return orgId;
	}
	
	@Override
	public void setTransactionId(String transactionId) {
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
			PaymentIdentification2 paymentIdentification = directDebitTxInfo.getPmtId();
			paymentIdentification.setTxId(transactionId);
		}
	}

	@Override
	public String getPaymentEndToEndId() {
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
			PaymentIdentification2 paymentIdentification = directDebitTxInfo.getPmtId();
			return paymentIdentification.getEndToEndId();
		}
		return null;
	}
    
    /**
     * Get the creditor name
     *
     * @return creditor name
     */
    public String getCreditorName() {
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            PartyIdentification8 creditorDetails = directDebitTransactionInformation.getCdtr();
            return creditorDetails.getNm();
        }
        return null;
    
    }
    
    /**
     * Get the ultimate creditor postal address
     *
     * @return postal adress
     */
     public PostalAddress getUltimateCreditorPostalAddress() {
    	 
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 ultimateCreditor = directDebitTxInfo.getUltmtCdtr();
            if(ultimateCreditor != null ) {
                PostalAddress1 address = ultimateCreditor.getPstlAdr();
                if (address != null) {
                    PostalAddress postalAddress = getPostalAddress(address);
                    return postalAddress;
                }
            }
        }
        return null;
    }

    /***
     * get ultimate creditor name
     * @return ultimate creditor name
     */
    
    public String getUltimateCreditorName() {
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            PartyIdentification8 creditorDetails = directDebitTransactionInformation.getUltmtCdtr();
            if(creditorDetails != null) {
                return creditorDetails.getNm();
            }
        }
        return null;
    }

    /***
     * get ultimate creditor organization ID
     * @return creditor organization ID
     */
    
    public GenericId[] getUltimateCreditorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 creditorDetails = directDebitTxInfo.getUltmtCdtr();
            // Ultimate creditor is optional, so null here means either no ultimate creditor or no
            // organisation Id entries, depending on getOrganisationIdOthrArray.
            if (creditorDetails != null) {
                 othrArray = getOrganisationIdOthrArray(creditorDetails);
            }
        }
        return othrArray;
    }
    /**
     * Get the creditor postal address
     *
     * @return postal adress
     */
    public PostalAddress getCreditorPostalAddress() {
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PostalAddress1 address = directDebitTxInfo.getCdtr().getPstlAdr();
            // Null means the creditor has no postal address or the document has no transactions.
            if (address != null) {
                PostalAddress postalAddress = getPostalAddress(address);
                return postalAddress;
            }
        }
        return null;

    }
    /***
     * get creditor contact details
     * @return contact details
     */
    public ContactDetail getCreditorContactDetails() {
         ContactDetail contactDetails = null;
         DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
         if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
             DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
             ContactDetails2 schemaContactDetails = directDebitTxInfo.getCdtr().getCtctDtls();
             // Null is returned when the creditor carries no contact details.
             if (schemaContactDetails != null) {
                contactDetails = getContactDetails(schemaContactDetails);
             }
         }
         return contactDetails;
    }

    /**
     * Reads the organisation Id "other" entries of the creditor (Cdtr) of the first transaction.
     * Null is returned when there are no transactions.
     */
    public GenericId[] getCreditorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 debtor = directDebitTxInfo.getCdtr();
            othrArray = getOrganisationIdOthrArray(debtor);
        }
        return othrArray;
    }

    /**
     * Reads the private Id "other" entries of the creditor (Cdtr) of the first transaction. Null
     * is returned when there are no transactions.
     */
    public GenericId[] getCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 debtor = directDebitTxInfo.getCdtr();
            othrArray = getPrivateIdOthrArray(debtor);  
        }
        return othrArray;
    }
    
    
     /**
     * @return BirthDateAndPlace
     */
    public BirthDateAndPlace getCreditorDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 creditor = directDebitTxInfo.getCdtr();
            // Null is returned when the document has no transactions or the first transaction has
            // no creditor.
            if (creditor != null) {
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }
        return birth;
    }
    
    
     /**
     * Gets the country of residence of the ultimate creditor
     *
     * @return country of residence
     */
    public String getUltimateCreditorCountryOfResidence() {
        // The default is EMPTY_STRING rather than null, but only for a missing transaction or a
        // missing ultimate creditor. When the ultimate creditor is present, the result is whatever
        // getCtryOfRes returns.
        String country = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            PartyIdentification8 ultmtCdtr = directDebitTransactionInformation.getUltmtCdtr();
            if (ultmtCdtr != null) {
                country = ultmtCdtr.getCtryOfRes();
            }
        }
        return country;
    }

    /**
     * Ultimate creditor is optional. Null is returned when it is missing or has no contact
     * details.
     */
    public ContactDetail getUltimateCreditorContactDetails() {
          ContactDetail contactDetails = null;
          DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
          if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
              DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
              PartyIdentification8 ultmtCdtr = directDebitTxInfo.getUltmtCdtr();
              if(ultmtCdtr != null) {
                  ContactDetails2 schemaContactDetails = directDebitTxInfo.getUltmtCdtr().getCtctDtls();
                  if (schemaContactDetails != null) {
                     contactDetails = getContactDetails(schemaContactDetails);
                  }
              }
          }
          return contactDetails;
     }

    /**
     * Reads the private Id "other" entries of the ultimate creditor of the first transaction. Null
     * is returned when there are no transactions.
     */
    public GenericId[] getUltimateCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 ultmtCdtr = directDebitTxInfo.getUltmtCdtr();
            othrArray = getPrivateIdOthrArray(ultmtCdtr);  
        }
        return othrArray;
    }

    /**
     * The BIC is read only from the organisation identification of the ultimate creditor. A party
     * identified by a private Id, or with no Id, gives null.
     */
    public String getUltimateCreditorBIC() {
        String bic = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 ultmtCdtr = directDebitTxInfo.getUltmtCdtr();
            if (ultmtCdtr != null) {
                Party2Choice id = ultmtCdtr.getId();
                if (id != null) {
                    OrganisationIdentification2 orgId = id.getOrgId();
                    if (orgId != null) {
                        bic = orgId.getBIC();
                    }
                }
            }
        }
        return bic;
    }
    
    /** 
    * @return BirthDateAndPlace 
    */
   public BirthDateAndPlace getUltimateCreditorDtAndPlcOfBirth() { 
       BirthDateAndPlace birth = null; 
       DirectDebitTransactionInformation2[] ddTxInfoArray= ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation(); 
       if (ddTxInfoArray != null && ddTxInfoArray.length > 0) { 
           DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0]; 
           PartyIdentification8 creditor = directDebitTxInfo.getUltmtCdtr(); 
           // Null is returned when the ultimate creditor is absent. Otherwise the result comes
           // from getPartyIdDtAndPlcOfBirth.
           if(creditor != null) {
               birth = getPartyIdDtAndPlcOfBirth(creditor); 
           }
       } 
       return birth; 
   }
   
   
   /**
    * Unlike getCreditorAccount, this returns only the IBAN. It gives null for creditor accounts
    * identified by BBAN, UPIC or a proprietary Id.
    */
   public String getCreditorAccountIBAN(){
       DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
       if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
           DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
           if(directDebitTransactionInformation.getCdtrAcct()!= null){
               CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
               if(creditorAccountDetails != null && creditorAccountDetails.getId()!=null){
                   AccountIdentification3Choice creditorAccountIdChoice =  creditorAccountDetails.getId();
                   if(creditorAccountIdChoice!=null  && creditorAccountIdChoice.getIBAN()!=null){
                       return creditorAccountIdChoice.getIBAN();
                    }
               }
           }
       }
       return null;
    }


  @Override
  public String getCreditorAccount(){

      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
          DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
          if(directDebitTransactionInformation.getCdtrAcct()!= null ){
              CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
              if(creditorAccountDetails != null && creditorAccountDetails.getId()!=null){
                  AccountIdentification3Choice creditorAccountIdChoice =  creditorAccountDetails.getId();
                  if(creditorAccountIdChoice!=null ) {
                      // The account identifier is chosen in a fixed order: IBAN first, then the
                      // proprietary account Id, then BBAN, then UPIC. The first non-null one is
                      // returned, so a transaction carrying both an IBAN and a BBAN yields the
                      // IBAN. Null is returned when none is set.
                      if (creditorAccountIdChoice.getIBAN() != null) {
                          return creditorAccountIdChoice.getIBAN();
                      }else{
                          // A proprietary account whose Id is null is skipped rather than
                          // returned, so the search goes on to BBAN and UPIC.
                          SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
                          if(prtryAccount!=null && prtryAccount.getId()!=null)
                              return prtryAccount.getId();
                          else if (creditorAccountIdChoice.getBBAN()!= null) {
                          return creditorAccountIdChoice.getBBAN();
                          }else if (creditorAccountIdChoice.getUPIC() != null){
                              return creditorAccountIdChoice.getUPIC();
                          }

                              }
                       }
                    }
               }
           }
      return null;
   }

    /**
     * This never returns null. EMPTY_STRING stands for a missing transaction, a missing creditor
     * account or a missing account name alike, so callers cannot tell these cases apart.
     */
    public String getCreditorAccountName(){
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
          DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
          // A missing creditor account maps to EMPTY_STRING, matching the no-transaction result at
          // the end of the method.
          if(directDebitTransactionInformation.getCdtrAcct()== null){
              return EMPTY_STRING;
          }else{
             CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
              if(creditorAccountDetails.getNm()== null){
                  return EMPTY_STRING;
              }else{
                 return creditorAccountDetails.getNm();
              }

          }

      }
      return EMPTY_STRING;


    }
  /**
    * Gets the Creditor Account Type from the Creditor Account
    * @return creditor account type
    */

    public String getCreditorAccountType(){
       String code = null;
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
          DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
          CashAccount7 creditorAccount = directDebitTxInfo.getCdtrAcct();
          if ( creditorAccount != null ) {
              CashAccountType2 type = creditorAccount.getTp();
              if (type != null) {
                  // The code wins over the proprietary value. Cd is rendered with its toString
                  // form, and Prtry is used only when Cd is not set. If neither is set, the result
                  // is whatever getPrtry returns.
                  if (type.isSetCd()) {
                      code = type.getCd().toString();
                  } else {
                      code = type.getPrtry();
                  }
              }
          }
      }
      return code;
    }
 /**
    * Gets the Creditor Account Type Proprietary Value from the Creditor Account
    * @return creditor account type details
    */

   public String getCreditorAccountTypePrtry(){
      String code = null;
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
         DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
         CashAccount7 creditorAccount = directDebitTxInfo.getCdtrAcct();
         if ( creditorAccount != null ) {
            CashAccountType2 type = creditorAccount.getTp();
            if (type != null) {
               // This reads Prtry only when it is set. It returns null when the type is given as a
               // code, even though getCreditorAccountType would report that code.
               if (type.isSetPrtry()) {
                  code = type.getPrtry();
               }
            }
         }
      }
      return code;
   }

    public String getCreditorBankName(){
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
         DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

         BranchAndFinancialInstitutionIdentification3 creditorAgentDetails = directDebitTransactionInformation.getCdtrAgt();
         if(creditorAgentDetails.getFinInstnId()!=null){
            NameAndAddress7 creditorAgentNameAndAddress = creditorAgentDetails.getFinInstnId().getNmAndAdr();
            if(creditorAgentNameAndAddress!=null){
               String creditorBankName = creditorAgentNameAndAddress.getNm();
               // A name that is blank after trimming counts as absent, so it drops through to the
               // branch fallback. A usable name is returned untrimmed.
               if(creditorBankName!=null && creditorBankName.trim().length() > 0){
                  return creditorBankName;
               }
            }
         }
         // fall back to the branch name when the institution has no usable name
         if(creditorAgentDetails.getBrnchId()!=null){
            return creditorAgentDetails.getBrnchId().getNm();
         }
      }
      return null;
   }

}
