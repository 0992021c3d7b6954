package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchData;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Every accessor here works only on the first direct debit transaction entry; later entries are
 * never read or written. It casts pacsDocumentAdapter to MPMDirectDebitPacsDocumentAdapter, so any
 * other document adapter fails with a ClassCastException.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {

    private static final Logger logger = Logger.getLogger(MPMDirectDebitPacsMessageAdapter.class);

    /**
     * Gets the branch id, BIC, Clearing System Member Id or proprietary id of the debtor agent.
     * @return the debtor bank identifier
     */
    public String getDebtorBankIdentifier() {
        // Precedence is branch id, then FinInstnId BIC, then FinInstnId clearing member id, then
        // combined-id BIC, clearing member id and proprietary id. A value that is empty after
        // trim() is skipped. Returns null when there are no entries. When nothing qualifies, it
        // returns the last value read rather than null, so a BIC of "  " with no further ids comes
        // back as "  ".
        String bankIdentifier = null;
        // getDbtrAgt() is dereferenced without a check, so the debtor agent must be present once
        // an entry exists.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 debtorAgentDetails = directDebitTransactionInformation.getDbtrAgt();
            if (debtorAgentDetails.getBrnchId() != null) {
                bankIdentifier = debtorAgentDetails.getBrnchId().getId();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }
            }
            if (debtorAgentDetails.getFinInstnId() != null) {
                bankIdentifier = debtorAgentDetails.getFinInstnId().getBIC();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }

                // The clearing member id directly under FinInstnId is tried before anything under
                // the combined id.
                if (debtorAgentDetails.getFinInstnId().getClrSysMmbId() != null) {
                    bankIdentifier = debtorAgentDetails.getFinInstnId().getClrSysMmbId().getId();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                }
                if (debtorAgentDetails.getFinInstnId().getCmbndId() != null) {
                    bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getBIC();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                    if (debtorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {
                        bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }
                    if (debtorAgentDetails.getFinInstnId().getCmbndId().getPrtryId() != null) {
                        bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getPrtryId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }
                }
            }
        }
        return bankIdentifier;
    }

    /**
     * Returns null when the transaction, the direct debit block or the mandate block is missing.
     */
    public String getMandateId() {
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if (directDebitTx != null) {
                MandateRelatedInformation1 mandateRelationInfo = directDebitTx.getMndtRltdInf();
                if (mandateRelationInfo != null) {
                    return mandateRelationInfo.getMndtId();
                }
            }
        }
        return null;
    }

	/**
	 * Cancellation, reversal and status fields have no place in this message type. Every such
	 * setter below throws, so callers must not invoke them on a direct debit adapter.
	 */
	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setCancellationId(String cancellationId) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setStatusId(String statusId) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	
	
    /**
     * Only replaces an existing proprietary account id. If there is no PrtryAcct, or its id is
     * null, nothing is created and the call does nothing. Other account id choices are left
     * untouched.
     */
    @Override
    public void setCreditorAccount(String creditorAcct) {
    	DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
            
            if(creditorAccountDetails != null){
            	if(creditorAccountDetails.getId()!=null) {
                	AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();
                	if(creditorAccountIdChoice!=null) {
                		SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
                		if(prtryAccount!=null && prtryAccount.getId()!=null) {
                			prtryAccount.setId(creditorAcct);
                		}
                	}
                }
            }
        }
    }

    /**
     * Same rule as setCreditorAccount, applied to the debtor account. The debtor account itself
     * must be present, because it is dereferenced without a check.
     */
    @Override
    public void setDebtorAccount(String debtorAcct) {
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            if(debtorAccountDetails.getId()!=null) {
            	AccountIdentification3Choice accountIdChoice = debtorAccountDetails.getId();
            	if(accountIdChoice!=null) {
            		SimpleIdentificationInformation2 prtryAccount = accountIdChoice.getPrtryAcct();
            		if(prtryAccount!=null && prtryAccount.getId()!=null) {
            			prtryAccount.setId(debtorAcct);
            		}
            	}
            }
        }
    }

    /**
     * Writes into the FinInstnId choice only when it already exists. A missing FinInstnId leaves
     * the message unchanged. The creditor agent must be present.
     */
    @Override
    public void setCreditorBIC(String creditorBIC) {
    	DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 creditorBICDetails = directDebitTransactionInformation.getCdtrAgt();
            if(creditorBICDetails.getFinInstnId()!=null) {
            	FinancialInstitutionIdentification5Choice creditorFinInstnIdChoice = creditorBICDetails.getFinInstnId();
            	if(creditorFinInstnIdChoice!=null) {
            		creditorFinInstnIdChoice.setBIC(creditorBIC);
            	}
            }
        }
    }

    /**
     * Only the proprietary purpose is read. A message carrying any other Purpose1Choice variant is
     * not read here.
     */
    @Override
    public String getPurposeCode() {
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            Purpose1Choice purp = directDebitTransactionInformation.getPurp();
            
            if(purp != null){
               return purp.getPrtry();
            }
        }
        return null;
    }
    
    /**
     * Precedence is creditor agent BIC, then combined-id clearing member id, then proprietary id,
     * with blank values skipped. Each getter is called twice, once to test and once to assign.
     */
    public String getCreditorAgentAddress(){
   	 String creditorAgent=EMPTY_STRING;
   	 try{
   		if(getCdtrAgt()==null){
   			return creditorAgent;
   		} 
   		
  		 if(!Text.isBlank(getCdtrAgtBIC())){
  			 creditorAgent = getCdtrAgtBIC();
  		 } else if(!Text.isBlank(getCdtrAgtCmbndIdClrsysMmbId())){ 
  			 creditorAgent =  getCdtrAgtCmbndIdClrsysMmbId();
  		 } else if(!Text.isBlank(getFinancialInstructionByPrtryId())){ //Tag: FinancialInit-ById
  			 creditorAgent = getFinancialInstructionByPrtryId();
  		 } 
   	 }catch(Exception e){
   		 e.printStackTrace();
   		 logger.error(pacsMessage, e);
   	 }
   	 return creditorAgent;
   }
    
    /**
     * Same pattern as getCreditorAgentAddress. The third fallback differs: it is the clearing
     * member id directly under the debtor agent's FinInstnId, not a proprietary id.
     */
    public String getDebtorAgentAddress(){
     	 String debtorAgent=EMPTY_STRING;
     	 try{
     		if(getDbtrAgt()==null){
     			return debtorAgent;
     		} 
     		
    		 if(!Text.isBlank(getDbtrAgtBIC())){
    			 debtorAgent = getDbtrAgtBIC();
    		 } else if(!Text.isBlank(getDbtrAgtCmbndIdClrsysMmbId())){ 
    			 debtorAgent =  getDbtrAgtCmbndIdClrsysMmbId();
    		 } else if(!Text.isBlank(getClrSysMmbIdFromFinInstnId(getDbtrAgt()))){ //Tag: FinInstnId -> ClrSysMmbId -> MmbId
    			 debtorAgent = getClrSysMmbIdFromFinInstnId(getDbtrAgt());
    		 } 
     	 }catch(Exception e){
     		 e.printStackTrace();
     		 logger.error(pacsMessage, e);
     	 }
     	 return debtorAgent;
     }
    
    /**
     * Returns null when there are no entries or no name-and-address block. The debtor agent and
     * its FinInstnId must be present, because neither is null-checked.
     */
    public PostalAddress getDebtorAgentPostalAddress(){

        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                NameAndAddress7 nameAndAddress = directDebitTxInfo.getDbtrAgt().getFinInstnId().getNmAndAdr();
                if(nameAndAddress != null){
                    PostalAddress1 address = nameAndAddress.getPstlAdr();
                    PostalAddress postalAddress = getPostalAddress(address);
                    return postalAddress;
                }
        }
        return null;
    }

    /**
     * Returns null when there are no entries or no debtor agent.
     */
    public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getDebtorAgentBranchIdData(){
        com.oblatro.meridian.runtime.message.pain.adapter.BranchData branchData = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                BranchAndFinancialInstitutionIdentification3 debtorAgent = directDebitTxInfo.getDbtrAgt();
                if (debtorAgent != null) {
                    branchData = getBranchData(debtorAgent);
                }
        }
        return branchData;
    }

    /**
     * Returns EMPTY_STRING when the name-and-address block is absent, but can return null if the
     * block exists without a name. It needs the debtor agent and FinInstnId to be present.
     */
    public String getDebtorAgentName(){
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                NameAndAddress7 nameAndAddress = directDebitTxInfo.getDbtrAgt().getFinInstnId().getNmAndAdr();
                if (nameAndAddress != null) {
                    return nameAndAddress.getNm();
                }
            }
        return EMPTY_STRING;
    }

    /**
     * The agent read here is the debtor agent. Returns null when there are no entries or no debtor
     * agent. FinInstnId is passed through without a null check.
     */
    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId(){
        ClearingSystemMemberId memberId = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 creditorAgent = directDebitTxInfo.getDbtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification5Choice finInstn = creditorAgent.getFinInstnId();
                memberId = getClearingSystemMemberId(finInstn);
            }
        }
        return memberId;
    }

    /**
     * Returns null unless the debtor agent and its FinInstnId both exist.
     */
    public GenericId getDebtorAgentOthr(){
        GenericId orgId = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
                DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                BranchAndFinancialInstitutionIdentification3 agent = directDebitTxInfo.getDbtrAgt();
                if (agent != null) {
                    FinancialInstitutionIdentification5Choice finInstId = agent.getFinInstnId();
                        if (finInstId != null) {
                            orgId = getGenericId(finInstId);
                        }
                    }
            }
        return orgId;
    }

    /**
     * Returns null unless a debtor party is present on the first entry.
     */
    public BirthDateAndPlace getDebtorDtAndPlcOfBirth(){
        BirthDateAndPlace birth = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                PartyIdentification8 debtor = directDebitTxInfo.getDbtr();
                if (debtor != null) {
                    birth =  getPartyIdDtAndPlcOfBirth(debtor);
                }
            }
        return birth;
    }
    
    /**
     * Gets the BIC of the creditor agent.
     * @return the creditorBIC
     */
    @Override
    public String getCreditorBIC() {
        // Returns EMPTY_STRING only when there is no entry, agent or FinInstnId. Otherwise it
        // returns the stored BIC as read, which may be null or blank.
        String creditorBIC = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 creditorAgentDetails = directDebitTransactionInformation.getCdtrAgt();
            if (creditorAgentDetails !=null && creditorAgentDetails.getFinInstnId() != null) {
                creditorBIC = creditorAgentDetails.getFinInstnId().getBIC();
                if (!Text.isBlank(creditorBIC)) {
                    return creditorBIC;
                }
            }
        }
        return creditorBIC;
    }
    
    /**
     * Gets the BIC of the debtor agent.
     * @return the debtorBIC
     */
    @Override
    public String getDebtorBIC() {
        // Same rule as getCreditorBIC, applied to the debtor agent.
        String debtorBIC = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 debtorAgentDetails = directDebitTransactionInformation.getDbtrAgt();
            if (debtorAgentDetails !=null && debtorAgentDetails.getFinInstnId() != null) {
                debtorBIC = debtorAgentDetails.getFinInstnId().getBIC();
                if (!Text.isBlank(debtorBIC)) {
                    return debtorBIC;
                }
            }
        }
        return debtorBIC;
    }
    
	/**
	 * Only the first structured remittance block is serialised. Returns "" when there is no
	 * remittance info or no structured block. XMLBeans array getters return an empty array, not
	 * null, when no elements exist.
	 */
	@Override
	public String getStructuredRemittanceInformationXml() {
		String structuredRemittanceInfoXml = "";
		if(getRemittanceInfo()!=null) {
			if (getRemittanceInfo().getStrdArray().length > 0) {
				structuredRemittanceInfoXml = getRemittanceInfo().getStrdArray()[0].xmlText();
			}
		}
		return structuredRemittanceInfoXml;
	}
	
	/**
	 * Unlike most accessors here, this one also tolerates a null first entry, returning null.
	 */
	private RemittanceInformation1 getRemittanceInfo() {
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        RemittanceInformation1 remittanceInfo =  null;
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            if(ddTxInfoArray[0]!=null) {
            	remittanceInfo = ddTxInfoArray[0].getRmtInf();
            }
        }
        return remittanceInfo;
	}

	/**
	 * Returns false whenever any level down to the mandate block is missing. Otherwise it returns
	 * the amendment indicator as stored.
	 */
	@Override
	public boolean hasMandateAmendment() {
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0 && ddTxInfoArray[0]!=null && ddTxInfoArray[0].getDrctDbtTx()!=null && ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf()!=null) {
			return ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf().getAmdmntInd();
		}
		return false;
	}
	
	/**
	 * Checks only that the amendment details block exists, independent of the amendment indicator.
	 * The two can disagree, so callers needing both must check both.
	 */
	@Override
	public boolean hasMandateAmendmentDetailsBlock() {
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0 && ddTxInfoArray[0]!=null && ddTxInfoArray[0].getDrctDbtTx()!=null && ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf()!=null) {
			return ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()!=null;
		}
		return false;
	}

}
