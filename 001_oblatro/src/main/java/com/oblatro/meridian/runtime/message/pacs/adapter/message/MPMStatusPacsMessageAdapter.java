/*
 * Reads and writes a pacs.002 MPM status message for the generic PACS message adapter interface.
 * Many accessors pass straight to the document adapter held by the base class, and cast it to
 * MPMStatusPacsDocumentAdapter for MPM-only fields. The rest walk the XmlBeans tree of the first
 * transaction-information-and-status entry, creating missing parents before writing a leaf. Most
 * setters that read the entry array do nothing when it is empty, so addFirstTransactionStatus, or
 * setMpmEvent with an event, must come first. Absent elements give empty strings, zero, null or
 * empty collections, and three operations throw UnsupportedOperationException.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AdditionalReason;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CashAccount7;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentType3Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ISODate;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.MPMEvent;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OrganisationIdentificationSchemeName1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Party2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTypeInformation6;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SequenceType1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ServiceLevel1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ServiceLevel2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SettlementInformation3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionRejectReason2Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.UserDefinedField;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.UserDefinedFields;

/**
 * This class extends AbstractPacsMessageAdapter and provides
 * getter/setter methods to populate and extract the fields in the
 * PacsDocumentAdapter object of an MPM status message.
 */
public class MPMStatusPacsMessageAdapter extends AbstractPacsMessageAdapter {
	
    /**
     * Logger.
     */
    private static final Logger logger =
        Logger.getLogger(MPMStatusPacsMessageAdapter.class);
          
	
	/**
	 * This attribute stores the namespace for a Direct Debit message.
	 */
	private final String DIRECT_DEBIT_NAMESPACE = "urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM";
	
	/**
	 * This attribute stores the namespace for the response Status object.
	 */
	private final String STATUS_NAMESPACE= "urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM";
	
	/**
	 * This constructor invokes the constructor of the base class which accepts 
	 * an XMLMessage object.
	 * @param pacsMessage The XmlMessage representing the PACS message.
	 */
	public MPMStatusPacsMessageAdapter(final XmlMessage pacsMessage) {
		// Only hands the message to the base constructor. The methods below read the inherited
		// pacsMessage and pacsDocumentAdapter. Those that cast the adapter to
		// MPMStatusPacsDocumentAdapter assume it has that type, because any other type makes the
		// cast throw ClassCastException.
		super(pacsMessage);
	}
	
	/**
	  * This method returns the Inter bank settlement date of the message.
	  * @return Calendar
	  */
	 @Override
	public Calendar getInterBankSettlementDate() {
		
		 // The settlement date is taken from the document, whereas the total amount and total
		 // currency below are fixed values that never look at it.
		 return pacsDocumentAdapter.getInterBankSettlementDate();
	}

   /** 
    * This method returns the total inter bank settlement amount of the message.
    * @return BigDecimal
    */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {

		// The inter bank settlement amount at message level is always ZERO.
		BigDecimal interBankSettlementAmount = new BigDecimal(0.0);

		// new BigDecimal(0.0) yields 0 with scale 0, so both equals and compareTo against
		// BigDecimal.ZERO hold. The same kind of zero is the default in getChargesAmount and
		// getCompensationAmount.
		return interBankSettlementAmount;
	}
	
	/** 
     * This method returns the total inter bank settlement currency of the message.
     * @return String
     */
	@Override
	public String getTotalInterBankSettlementCcy() {
		
		// The empty-string constant, rather than null, lets callers chain string calls such as
		// isEmpty without a null check.
		return EMPTY_STRING;
	}
	
	 /**
	    * This method returns the total number of transactions of the message.
	    * @return int
	    */
	   @Override
	   public int getTotalNumberOfTransactions() {
		   
		   // The count comes from the document adapter; this class does not count entries of the
		   // transaction-information-and-status array for it.
		   return pacsDocumentAdapter.getTotalNumberOfTransactions();
	   }
	   
	   /**
	    * This method returns the bank operation type of the message.
	    * @return String
	    */
	   @Override
	   public String getBankOperationType() {
		   
		   // Bank operation type is not supported in MPM status message,
		   // so EMPTY_STRING is returned.
		   return EMPTY_STRING;
	   }
	   
	   /**
	    * This method returns the service level of the message.
	    * @return String
	    */
	   @Override
	   public String getServiceLevel()  {

			// The value is read from the XmlMessage by the key ServiceLevel, not from the XmlBeans
			// tree that the other getters walk.
			try {
				String serviceLevel = null;
				serviceLevel = pacsMessage.getString("ServiceLevel");

				return serviceLevel;
			} catch (Exception e) {
				String msg = "Exception occured while trying"
						+ " to obtain the field SvcLvl from the PACS message"
						+ " object";
				logger.error(msg, e);
				// Any exception, checked or unchecked, is logged and rethrown as a
				// RuntimeException that carries it as cause. Callers need no throws clause and
				// still see the original stack trace.
				throw new RuntimeException(msg, e);
			}

	   }
	   
	   /** 
	     * This method returns the Inter bank settlement currency of the message.
	     * @return String
	     */
		@Override
		public String getInterBankSettlementCcy() {
			
			// The currency belongs to the returned interbank settlement amount, an MPM-specific
			// field, so the adapter is cast here while the agent BIC accessors below use the base
			// type.
			return ((MPMStatusPacsDocumentAdapter) pacsDocumentAdapter).getRtrdIntrBkSttlmAmtCcy();
	    }
		
		/**
		 * This method returns the Instructed Agents BIC of the PACS Document.
		 * @return String
		 */	
		@Override
		public String getInstructedAgentBIC() {
			
			// The agent BIC getters and setters in this group pass straight through; this class
			// adds no validation or defaults to them.
			return pacsDocumentAdapter.getInstructedAgentBIC();
		}

		/**
		 * This method returns the Instructing Agents BIC of the PACS Document.
		 * @return String
		 */
		@Override
		public String getInstructingAgentBIC() {
			return pacsDocumentAdapter.getInstructingAgentBIC();
		}
		
		/**
		 * This method sets the Instructing Agent BIC for the PACS message.
		 * @param instgAgtBIC The instgAgtBIC value set to instgAgtBIC field.
		 * @return void
		 */	
		@Override
		public void setInstructingAgentBIC(final String instgAgtBIC) {
			pacsDocumentAdapter.setInstructingAgentBIC(instgAgtBIC);
		}
		
		/**
		 * This method sets the Instructed Agent BIC for the PACS message.
		 * @param instdAgtBIC The instdAgtBIC value set to instdAgtBIC field.
		 * @return void
		 */
		@Override
		public void setInstructedAgentBIC(final String instdAgtBIC) {
			pacsDocumentAdapter.setInstructedAgentBIC(instdAgtBIC);
		}
		
		/**
		 * To set the settlement method for the PACS message.
		 *
		 * @param settlementMethod
		 *            The Settlement Method value that needs to be set for the
		 *            PACS message.
		 */
		@Override
		public void setSettlementMethod(final String settlementMethod) {

			// The settlement method string is forwarded unchecked here, whereas
			// setOriginalTxSettlementMethod further down accepts only four codes.
			pacsDocumentAdapter.setSettlementMethod(settlementMethod);
		}
		
		/**
		 * To set the Clearing System Proprietary code for the PACS message.
		 * 
		 * @param clearingSystemProprietary
		 *            The Clearing system proprietary code value that needs to be
		 *            set.
		 */
		@Override
		public void setClearingSystemProprietary(String clearingSystemProprietary) {
			pacsDocumentAdapter.setClearingSystemProprietary(clearingSystemProprietary);
		}

	   	/**
         * This method retrieves the original transaction id
         * of the first transaction information and status.
         * @return String
         */
	   @Override
	   public String getOriginalTransactionId() {
		   
		   // Only the first entry of the transaction-information-and-status array is read. Any
		   // later entries are ignored by this getter and by the other first-entry readers below.
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   // A null or empty array gives the empty string. A present entry without OrgnlTxId
		   // returns what XmlBeans returns for an absent element, which is null.
		   if (array != null && array.length > 0) {
				PaymentTransactionInformation1 objPaymentTransactionInformation =
					array[0];

				return objPaymentTransactionInformation.getOrgnlTxId();
		   }

	       return EMPTY_STRING;
	   }
	   
	   /**
         * This method retrieves the latest transaction status
         * from Transaction Status and Reason Information object.
         * @return String
         */
	   @Override
	   public String getTransactionStatus(){
		   
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
				PaymentTransactionInformation1 objPaymentTransactionInformation =
					array[0];
				  // TxSts is an XmlBeans enum, so toString gives its code text. A missing status
				  // and a missing entry both give the empty string.
				  if(objPaymentTransactionInformation.getTxSts()!=null)
				  {
					  return objPaymentTransactionInformation.getTxSts().toString();
				  }
				    }
		   
		   return EMPTY_STRING;
	   }
	   
	   /**
	    * This method retrieves the original end to end id
	    * from the payment transaction information object.
	    * @return String
	    */
	   @Override
	public String getorgnlEndToEndId() {
		   
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
				PaymentTransactionInformation1 objPaymentTransactionInformation =
					array[0];
				  // Also tolerates a null first element; calling toString on the String id returns
				  // the same text.
				  if(objPaymentTransactionInformation != null && objPaymentTransactionInformation.getOrgnlEndToEndId()!=null)
				  {
					  return objPaymentTransactionInformation.getOrgnlEndToEndId().toString();
				  }
				    }
		   return EMPTY_STRING;	   
	   }
	   
	   /**
	    * This method adds a Payment Transaction Information (PaymentTransactionInformation1) 
	    * to the PACS message if none is present.
	    */
	   @Override
	public void addFirstTransactionStatus()
	   {
		   // The entry matters because most setters below write into array[0] and silently do
		   // nothing on an empty array, so callers building a new status should run this first.
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		  
		   	// Idempotent: once an entry exists, a second call adds nothing. The new element is
		   	// appended directly to the Pacs00200102 body of the DocumentDocument.
		   	if (array == null || array.length == 0) {
		   	
		   	 ((DocumentDocument) pacsDocumentAdapter.getPacsDocument())
						.getDocument().getPacs00200102().addNewTxInfAndSts();
		    }
	   }
	   
	   /**
		 * To retrieve the status of the group.
		 * 
		 * @return String representing the group status code.
		 */
	   @Override
		public String getGroupStatus() {
			
			// Group status is read through the base adapter. setGroupStatus further down writes it
			// through the MPM cast, and getStatusInfoReasonCode compares it against RJCT.
			return pacsDocumentAdapter.getGroupStatus();
		}
	   
	   /**
		 * To retrieve the Window ID from the inbound message.
		 * 
		 * @return String representing the Window ID.
		 */
		@Override
		public String getWindowId() {

			// The window id is only read through the adapter; this class has no matching setter.
			return pacsDocumentAdapter.getWindowId();
		}
		
		/**
		 * This method returns an array of String containing the 
		 * status reason information present in Status of the message.
		 * @return String[]
		 */
		@Override
		public String[] getGroupStatusReasonInfo()
		{
			// This is the no-argument form. getStatusInfoReasonCode falls back to it when there is
			// no transaction entry, or when the group is RJCT and the first entry has no status.
			return pacsDocumentAdapter.getGroupStatusReasonInfo();
		}
		
		/**
		 * This method returns an array of String containing the 
		 * status reason information present in Status of the message.
		 * @param isGroupStatusCheckRequired flag to mark group status check required
		 * @return String[]
		 */
		@Override
		public String[] getGroupStatusReasonInfo(boolean isGroupStatusCheckRequired)
		{
			// The flag is passed unchanged, and the document adapter decides how it alters the
			// reading.
			return pacsDocumentAdapter.getGroupStatusReasonInfo(isGroupStatusCheckRequired);
		}

		/**
		 * This method returns an array of String containing the 
		 * status reason information present in Status of the transactions.
		 * @param isGroupStatusCheckRequired flag to mark if group status reason code required
		 * @return String[]
		 */
		public String[] getStatusInfoReasonCode(boolean isGroupStatusCheckRequired)
		{
			// A false flag takes the MPM adapter's own reason-code reader. A true flag runs the
			// first-entry logic of the no-argument overload below, including its group fallback.
			if(!isGroupStatusCheckRequired){
				return ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getStatusInfoReasonCode();
			}
			else
			{
				return getStatusInfoReasonCode();
			}
		}
		
		/**
	       * Method to get Status Reason Code from the Status Messsage
	       * @return String[]
	       */
	      @Override
	      public String[] getStatusInfoReasonCode()
	      {
	             // Reads reason codes of the first entry only. Depending on the cases traced
	             // below, the result is null, a code array, or the group reasons.
	             PaymentTransactionInformation1[] array = 
	                      ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();

	             if (array != null && array.length > 0) {
	            	// This is to handle a special case, where at transactional level transaction 
	            	//  status is not provided but at group level group status is RJCT.
	            	 String groupStatus =  ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getGroupStatus();
	            	 // The comparison with RJCT is exact and case-sensitive, and isBlank guards it
	            	 // against a null status. The group reasons are returned only when the first
	            	 // entry also lacks TxSts. A transaction with its own status keeps its own
	            	 // reasons even under a rejected group.
	            	 if (!(Text.isBlank(groupStatus)) && groupStatus.equals("RJCT")){
	            		if(array[0].getTxSts() == null) {
	            			return getGroupStatusReasonInfo();
	            		}
	            	 }
	                     PaymentTransactionInformation1 objPaymentTransactionInformation =
	                                   array[0];

	                     StatusReasonInformation1[] statusReasonInformationArray = objPaymentTransactionInformation
	                                   .getStsRsnInfArray();
	                     
	                     // An entry without status reasons gives null, not the group reasons. The
	                     // group fallback at the end applies only when there is no entry at all.
	                     if (statusReasonInformationArray != null
	                                   && statusReasonInformationArray.length > 0) {

	                            String[] reasonCode =
	                                   new String[statusReasonInformationArray.length];
	                            

	                            // Worked example: one reason with Prtry P1 and one with only Cd C2
	                            // give {"P1", "C2"} in XML order. Each slot holds the proprietary
	                            // text when present, otherwise the enum code text.
	                            for (int i = 0; i < statusReasonInformationArray.length; i++) {

	                                   StatusReasonInformation1 objStatusReasonInformation =
	                                                statusReasonInformationArray[i];
	                            			 // One reason lacking StsRsn discards the codes
	                            			 // gathered so far and returns null for the whole
	                            			 // call. Null therefore means no usable codes, not
	                            			 // only no reasons.
	                            			 if (objStatusReasonInformation.getStsRsn() == null) {
	                            			   return null;
	                            			 }

	                            String strPrtry = objStatusReasonInformation.getStsRsn().getPrtry();
	                            if (strPrtry == null) {
	                            	   reasonCode[i] = objStatusReasonInformation
	                                               .getStsRsn().getCd().toString();
	                            }
	                            else {
	                            	reasonCode[i] = objStatusReasonInformation
	                                               .getStsRsn().getPrtry();
	                            }

	                                            
	                                   }
	                                   // The returned array has one slot per reason, so its length
	                                   // equals the number of reasons on the first entry.
	                                   return reasonCode;
	                            }
	                            return null;

	                     }
	                     else
	                     {
	                     // With no transaction entry, the message-level group reasons stand in for
	                     // transaction reasons.
	                     return getGroupStatusReasonInfo();
	                     }
	      }
	      
	    /**
	     * This method returns a Map<String, String>containing 
	     * the status reason information present in the first transaction status of the message.
	     * @return Map
	     */
	    @Override
	    public  Map<String, String> getStatusReasonInfo() {
	    	 	   
	 		   // Builds a map from reason code to additional text for the first entry. It is null,
	 		   // not empty, when there is no entry, no reasons, or a reason without StsRsn.
	 		   PaymentTransactionInformation1[] array = 
	 	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
	 		   
	 		  if(array != null && array.length > 0){
	 			 PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
	 			 
	 			 StatusReasonInformation1[] statusReasonInformationArray = objPaymentTransactionInformation.getStsRsnInfArray();
	 			 
	 			 if (statusReasonInformationArray != null
	    		                && statusReasonInformationArray.length > 0) {
	 				 
	 				 // A HashMap keyed by code: two reasons sharing a code keep only the later
	 				 // one's text, and iteration order does not follow the XML.
	 				 Map<String, String> statusReasonInfo = new HashMap<String, String>();
	    			for (int i = 0; i < statusReasonInformationArray.length; i++) {
	    				// Reset for each reason, so a reason with no additional lines maps to the
	    				// empty string instead of inheriting the previous reason's text.
	    				String reasonCode="";
	    				String reasonInfo="";
		 					         
	    				StatusReasonInformation1 objStatusReasonInformation =
		                                statusReasonInformationArray[i];

		                            // Any reason missing StsRsn abandons the partly filled map and
		                            // returns null.
		                            if (objStatusReasonInformation.getStsRsn() == null) {
		                                return null;
		                             }
		                            
		                            String strPrtry = objStatusReasonInformation.getStsRsn().getPrtry();
		        		            // Same precedence as getStatusInfoReasonCode: proprietary text
		        		            // first, otherwise the enum code text.
		        		            if (strPrtry == null) {
		        		            	reasonCode = objStatusReasonInformation.getStsRsn()
		        		                                        .getCd().toString();
		        		            } else {
		        		            	reasonCode = objStatusReasonInformation.getStsRsn()
		        		                                        .getPrtry();
		        		            }

		        		            String[] addtlStsRsnInfArray =  objStatusReasonInformation.getAddtlStsRsnInfArray();

		        		            if (addtlStsRsnInfArray != null
		        		                        && addtlStsRsnInfArray.length > 0) {
		        		                 // Lines are joined with newline separators and no
		        		                 // trailing newline, so ["a", "b", "c"] becomes "a\nb\nc".
		        		                 // A single line is kept as is.
		        		                 for (int j = 0; j < addtlStsRsnInfArray.length; j++) {
		        		                        if(j == 0)
		        		                        {
		        		                        	reasonInfo = addtlStsRsnInfArray[j];  
		        		                        }
		        		                        else
		        		                        {
		        		                        	reasonInfo = reasonInfo +"\n"+addtlStsRsnInfArray[j];
		        		                        }
		        		                 }
		        		            }
		        		     statusReasonInfo.put(reasonCode, reasonInfo);
	    			}
	    			return statusReasonInfo;
	 				 }
	 			  }
	 		   return null;
	     }
	   
	   /**
	     * This method sets the transaction id of the PACS message.
	     * @param String
	     */
	   @Override
	   public void setTransactionId(String transactionId) {
		   
		   // Writes the status identification StsId of the first entry, not its OrgnlTxId. Without
		   // an entry the value is dropped without error.
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		  if( array != null && array.length > 0){
			  PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
			 objPaymentTransactionInformation.setStsId(transactionId);
		  }
	   }
	   
	   /**
	     * This method gets the Original message Id of the PACS message.
	     * @return String
	     */
	   @Override
	public String getOriginalMessageId() {
		
		   return pacsDocumentAdapter.getOriginalMessageId();
	   }
	   
	   /**
	     * This method sets the original message id of the PACS message.
	     * @param String
	     */
	   @Override
	public void setOriginalMessageId(String originalMessageId) {
		   
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOriginalMessageId(originalMessageId);
	   }
	   
	   /**
	     * This method sets the isGroupCancellation of the PACS message.
	     * @param Boolean
	     */
	   @Override
	public void setGroupCancellation(Boolean groupCancellation) {
		   
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setGroupCancellation(groupCancellation);
	   }

	   /**
	    * A status message rejects group reversal outright. Callers that may hold this adapter must
	    * avoid the call or catch UnsupportedOperationException.
	    */
	   @Override
	   public void setGroupReversal(Boolean groupReversal) {
		  
		   throw new UnsupportedOperationException(
				   "This operation is not valid on a Status Message ");
	   }
	   
	   /**
	     * This method sets the original messgae creation date time
	     * of the PACS message.
	     * @param Calendar
	     */
	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOriginalMessageCreationDateTime(originalMessageCreDateTime);
	}
	   
	   /**
	     * This method sets the Acceptance date time
	     * of the PACS message.
	     * @param Calendar
	     */
	@Override
	public void setAcceptanceDateTime(Calendar acceptanceDateTime) {
		
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setAcceptanceDateTime(acceptanceDateTime);
	}
	   
	   /**
	     * This method sets the Original message name id
	     * of the PACS message.
	     * @param String
	     */
	   @Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		  
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOriginalMessageNameId(originalMessageNameId);
	   }
	   
	   /**
	     * This method sets the Cancellation id
	     * of the PACS message.
	     * @param String
	     */
	   @Override
	public void setCancellationId(String cancellationId) {
		  
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setCancellationId(cancellationId);
	   }
	   
	   /**
	     * This method sets the Reason codes and information
	     * of the PACS message.
	     * @param Map<String, String>
	     */
	   @Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setReasonCodes(cancellationReasonCodes);
	   }

	   /**
	    * The nested map is passed unchanged, and the MPM adapter decides how outer and inner keys
	    * become XML.
	    */
	   @Override
	   public void setReasonCodesNested(
			   Map<String, Map<String, String>> cancellationReasonCodes) {
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setReasonCodesNested(cancellationReasonCodes);

	   }
	   
	   /**
	     * This method sets the Reason codes and information
	     * of the PACS message for the given network.
	     * @param Map<String, String>, String
	     */
	   @Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes,
			String network) {
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setReasonCodes(cancellationReasonCodes,network);
	   }

	   /**
	    * StsId is set and read back through the MPM adapter. setTransactionId above writes a StsId
	    * directly on the first entry instead.
	    */
	   @Override
	   public void setStatusId(String statusId) {
		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setStatusId(statusId);
	   }
	   
	   @Override
	   public String getStatusId() {
		   return ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getStatusId();
	   }
	   
	   /**
	     * This method sets the original tx ids
	     * of the PACS message.
	     * @param String[]
	     */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOriginalTransactionIds(originalTxIds);
	}
	   
	   /**
	     * This method sets the original tx id
	     * of the PACS message.
	     * @param String
	     */
	@Override
	public void setOriginalTransactionId(String originalTxId) {
	    
        // A null id leaves any earlier value in place. The entry comes from getTxInfAndSts, unlike
        // the array-based setters, which check for an empty array themselves.
        if (originalTxId == null) {
            return;
	    }

        PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();
        paymentTxInfo.setOrgnlTxId(originalTxId);
		
	}

	/**
	 * Amount and currency go to the adapter in one call. setInstructedAmount and
	 * setInstructedAmountCcy below write RtrdInstdAmt separately and skip null or blank input.
	 */
	@Override
	public void setReturnedInstructedAmount(BigDecimal amount, String ccy) {

		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setRtrdInstdAmtandCcy(amount,ccy);
	}

	/**
	 * Array form. The single-status overload setTransactionStatus(String) sits near the end of the
	 * class.
	 */
	@Override
	public void setTransactionStatus(String[] txStatusArray) {

		 ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setTransactionStatus(txStatusArray);


	}

	/**
	 * No purpose code is read for this message type; the empty constant is returned without
	 * touching the document.
	 */
	@Override
	public String getPurposeCode() {
		
		return EMPTY_STRING;
	}
	
	/**
	 * To set the Creditor account for the PACS message.
	 *
	 * @param creditorAcct
	 *            The Creditor account in IBAN format that needs to be set for
	 *            the PACS message.
	 */
	@Override
	public void setCreditorAccount(String creditorAcct) {

		// Throws for every input, as does setCreditorBIC below. The exception text names the
		// Request For Status message.
		throw new UnsupportedOperationException(
				   "This operation is not allowed on Request For Status Message ");
	}

	/**
	 * Fixed empty answer. getCdtrBIC further down reads a creditor BIC through the document
	 * adapter instead.
	 */
	@Override
	public String getCreditorBIC() {

		return EMPTY_STRING;
	}
	
	/**
	 * Fixed empty answer. getDbtrBIC further down reads a debtor BIC through the document adapter
	 * instead.
	 */
	@Override
	public String getDebtorBIC() {

		return EMPTY_STRING;
	}
	
	@Override
	public void setCreditorBIC(String creditorBIC) {

		throw new UnsupportedOperationException(
				   "This operation is not allowed on Request For Status Message ");
	}

	/**
	 * Array form passed to the MPM adapter; the single-value setter below writes the entry
	 * directly.
	 */
	@Override
	   public void setOriginalEndToEndIds(String[] originalEndToEndIds) 
	   {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOriginalEndToEndIds(originalEndToEndIds);
	   }
	   
	   /**
	    * This method sets the original end to end id
	    * of the PACS Document.
	    * @param String
	    * @return void
	    */
	@Override
	public void setOriginalEndToEndId(String originalEndToEndId) {
	    
        // A null id is ignored, so an existing OrgnlEndToEndId survives. setOrgnlEndToEndId and
        // setEndToEndId near the end go through the adapter instead.
        if (originalEndToEndId == null) {
            return;
	    }

        PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

        paymentTxInfo.setOrgnlEndToEndId(originalEndToEndId);
	}
	
	/**
	 * This method returns a Map<String, String> containing 
	 * the original transaction id and the proprietary status reason
	 * present in transaction level status.
	 * @return Map<String, String>
	 */
	public Map<String, String> getTransactionsReasonCodes()
	{
		// The map is created up front, so callers get an empty map rather than null when nothing
		// is found.
		Map<String,String> txnMap = new HashMap<String,String>();
		
		 PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
        
		 if (array != null && array.length > 0) {
			 
			 PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];

			// The same OrgnlTxId is the key for every reason, so reasons P1 then P2 leave the map
			// as {id: "P2"}. A missing id becomes a null key, which HashMap accepts.
			String origTxId = objPaymentTransactionInformation.getOrgnlTxId();
	            
	            StatusReasonInformation1[] statusReasonInformationArray = objPaymentTransactionInformation
	                     .getStsRsnInfArray();

	            if (statusReasonInformationArray != null
	                            && statusReasonInformationArray.length > 0) {
                    String[] reasonCode = new String[statusReasonInformationArray.length];

                    for (int i = 0; i < reasonCode.length; i++) {

                           StatusReasonInformation1 objStatusReasonInformation =
                                   statusReasonInformationArray[i];

						    // Only proprietary text is read, so a reason carrying only a Cd puts a
						    // null value into the map.
						    reasonCode[i] = objStatusReasonInformation.getStsRsn()
	                                  .getPrtry();
						    
						    txnMap.put(origTxId, reasonCode[i]);
					}
			   }
             }
		
		return txnMap;
	}
	
	/**
	 * This method extracts and populates the MPMEvent fields 
	 * of the message and populates into a PacsEvent object.
	 */
	@Override
	public PacsEvent getMpmEvent() {
		
		   // Returns null when there is no entry or when the first entry has no MPMEvnt.
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   
		   if (array != null && array.length > 0) {
			   
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   
			   MPMEvent mpmEvent = objPaymentTransactionInformation.getMPMEvnt();
			   
			   if(mpmEvent!=null){
				   
				   // Copies the XmlBeans event into a newly built PacsEvent, so later changes to
				   // the returned object do not reach the message.
				   return populatePacsEvent(mpmEvent);
			   }
		   }
		return null;
	}
	
	/**
	 * This method accepts a PacsEvent object and sets it into the 
	 * MPMStatus document object.
	 * @param pacsEvent PacsEvent object
	 * @return void
	 */
	@Override
	public void setMpmEvent(PacsEvent pacsEvent){
			
		   	// Writes or removes the event on the first entry. A non-null event creates the entry
		   	// when needed; a null one never does.
		   	PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		  
		   	// An empty document gets its first entry here, and the array is fetched again so that
		   	// array[0] below refers to the new element.
		   	if (pacsEvent != null && (array == null || array.length == 0)) {
		   	
		   	 ((DocumentDocument) pacsDocumentAdapter.getPacsDocument())
						.getDocument().getPacs00200102().addNewTxInfAndSts();
		   	 array = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   	
		    }
		   
		   
		  // A null array after the optional creation skips both writing and clearing.
		  if( array != null) {
				if(pacsEvent != null){
					 // setMPMEvnt replaces the whole event element. A field absent from the
					 // PacsEvent vanishes from the XML instead of keeping its old value.
					 MPMEvent mpmEvent = createMPMEvent(pacsEvent);
					 array[0].setMPMEvnt(mpmEvent);
	 		   }
				else
				{
					// Passing null is how an event is removed; the length check guards array[0]
					// when the document has no entry.
					if (array.length > 0 && array[0].getMPMEvnt() != null) {
						 array[0].unsetMPMEvnt();
					}
				}
		  }
	}
	
	/**
	 * This method retrieves the MPMEvent fields of the message 
	 * and populates into a PacsEvent object.
	 * @param mpmEvent MPMEvent object
	 * @return PacsEvent
	 */
	private PacsEvent populatePacsEvent(MPMEvent mpmEvent){
		  
		// Null input gives null. Otherwise the name, description, charge indicator and source are
		// copied, and additional reasons are converted by the MPMEvent overload of
		// getAdditionalReason.
		if(mpmEvent!=null){
		         PacsEvent pacsEvent = new PacsEvent();
		         pacsEvent.setName(mpmEvent.getName());
		         pacsEvent.setDescription(mpmEvent.getDescription());
		         pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
		         pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
		         pacsEvent.setSource(mpmEvent.getSource());
		         return pacsEvent;
			   }
			  return null;
	}

	/**
	 * This method extracts the additional reason element of the MPMEvent 
	 * of the message and returns it as list of PacsAdditionalReason objects.
	 * @param mpmEvent MPMEvent object
	 * @return List<PacsAdditionalReason>
	 */
	private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent){
		
		AdditionalReason[] reasonArray = mpmEvent.getAdtnlrsnArray();
		  // A missing or empty reason array gives null, not an empty list, so
		  // PacsEvent.getAdditionalReason may be null after reading.
		  if(reasonArray!=null && reasonArray.length>0){
		   List<PacsAdditionalReason> additionalReasons = new ArrayList<PacsAdditionalReason>();
		   for(int i=0;i<reasonArray.length;i++){
			   PacsAdditionalReason pacsAdditionalReason = new PacsAdditionalReason();
			   String code  =  reasonArray[i].getCode();
			   String reason = reasonArray[i].getReason();
			   pacsAdditionalReason.setCode(code);
			   // A blank reason is left unset on the PacsAdditionalReason instead of being copied
			   // as an empty string. The code is copied whatever its value.
			   if(!Text.isBlank(reason)){
			     pacsAdditionalReason.setReason(reason);
			   }
			   additionalReasons.add(pacsAdditionalReason);
		   }
		  	return additionalReasons;
		  }
		  return null;
	}
	
	/**
	 * This method returns an MPMEvent object with the data populated from the PacsEvent object.
	 * @param pacsEvent The PacsEvent object from which to get the data
	 * @return MPMEvent The populated MPMEvent object
	 */
	private MPMEvent createMPMEvent(PacsEvent pacsEvent){
		
		if(pacsEvent != null) {
			// The event is built detached and is copied into the document by setMPMEvnt in
			// setMpmEvent.
			MPMEvent mpmEvent = MPMEvent.Factory.newInstance();
			mpmEvent.setName(pacsEvent.getName());
			mpmEvent.setDescription(pacsEvent.getDescription());
			
			// The indicator is written only when true, so a false value leaves the element absent
			// rather than explicitly false.
			if(pacsEvent.isChargeIndicator()) {
				mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());

			}
			// Reasons go through the PacsEvent overload below, the reverse of the conversion used
			// when reading.
			mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
			mpmEvent.setSource(pacsEvent.getSource());
			return mpmEvent;
		}
		return null;
	}
	
	private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent){
		List<PacsAdditionalReason> additionalReason =  pacsEvent.getAdditionalReason();
		// A null or empty list gives null.
		if(additionalReason!=null && additionalReason.size()>0){
			Iterator<PacsAdditionalReason> iter = additionalReason.iterator();
			// The array is sized from the list before iterating and filled through a hand-kept
			// index i, so each list element lands in the slot matching its position.
			AdditionalReason[] reasonArray = new AdditionalReason[additionalReason.size()];
			int i = 0;
			while(iter.hasNext()){
				PacsAdditionalReason pacsAdditionalReason  = iter.next();
				String code = pacsAdditionalReason.getCode();
				String reason = pacsAdditionalReason.getReason();
				reasonArray[i] =AdditionalReason.Factory.newInstance();
				reasonArray[i].setCode(code);
				// As when reading, a blank reason is not written, which leaves only the code on
				// that element.
				if(!Text.isBlank(reason)){
					reasonArray[i].setReason(reason);
				}
				i = i + 1;
			}
			return reasonArray;
		}
		return null;
	}
	
	/**
	 * This is to extract the user defined field content present in the PACS Messages.
	 * @param name
	 * 				The name of the user defined field.
	 * @return The User Defined field content
	 */
	@Override
	public String getUserDefinedFields(String name) {
		// A fresh MPM document adapter is built from getPacsDocument through the factory on each
		// call, instead of using the inherited pacsDocumentAdapter. The cast assumes the factory
		// returns the MPM status adapter for this document.
		MPMStatusPacsDocumentAdapter mpmStatusDocumentAdapter = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(getPacsDocument());
		
		return mpmStatusDocumentAdapter.getUserDefinedFields(name);
	}
	
	/**
	 * This is to set user defined field content present in the PACS Messages.
	 * @param name
	 * 				The name of the user defined field.
	 * @param value
	 * 				The value of the user defined field.
	 */
	@Override
	public void setUserDefinedFields(String name, String value) {
		// Same factory route as the getter above, so the name and value are written through a
		// second adapter over the document from getPacsDocument.
		MPMStatusPacsDocumentAdapter mpmStatusDocumentAdapter = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(getPacsDocument());
		
		mpmStatusDocumentAdapter.setUserDefinedFields(name,value);
	}

	/**
	 * Group status is written through the MPM cast while getGroupStatus reads it through the base
	 * type. getStatusInfoReasonCode treats the value RJCT specially.
	 */
	@Override
	public void setGroupStatus(String status) {

		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setGroupStatus(status);
		
	}
	
	 /**
	 * This method sets the currency of the existing charges amount
	 * of the first charges information in transaction status.
	 * @param String
	 * 			The currency code to set.
	 * @return void
	  */
	@Override
	public void setChargesCurrency(final String ccy){
		
		   // Changes only the currency of the first entry's first charge, and only when that
		   // charge already has an amount. Nothing is created, so charges must be set first, for
		   // example by setChargesInformation.
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		           if(array != null && array.length > 0){
		        	   PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
		        	   ChargesInformation1[] chargesArray =objPaymentTransactionInformation.getChrgsInfArray();
		        	   if(chargesArray != null && chargesArray.length > 0){
		        		   ChargesInformation1 objCharges = chargesArray[0];
		        		   if(objCharges.getChrgsAmt()!= null){
		        			   objCharges.getChrgsAmt().setCcy(ccy);
		        		   }
		        	   }
		           }
 }
	
	/**
	 * This method retrieves Charges Amount from the Charges Information in 
	 * transaction status.
	 * @param void 
	 * 		Gets the charges amount from the message object.
	 * @return BigDecimal
	 */
	@Override
	public BigDecimal getChargesAmount() {
	    
	     // Sums every charge amount of the first entry without looking at currency, so 1.50 and
	     // 2.25 give 3.75. Charges without an amount are skipped; no entry or no charges gives
	     // zero.
	     BigDecimal totalCharges = new BigDecimal(0.0);
		
	     PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
	     
	     if (array != null && array.length > 0) {
	            PaymentTransactionInformation1 paymentTxInf = array[0];
	            
	            ChargesInformation1[] chargesArray =
	                  paymentTxInf.getChrgsInfArray();
	            
	            if (chargesArray != null && chargesArray.length > 0) {
	                  for (int i = 0; i < chargesArray.length; i++) {
	                         if (chargesArray[i].getChrgsAmt() != null) {
	                                totalCharges =
	                                      totalCharges.add(chargesArray[i]
	                                                   .getChrgsAmt().getBigDecimalValue());
	                         }
	                  }
	            }
	     }
	     return totalCharges;
	 }
	
	 /**
	 * This method returns the currency of the first charges amount found in the transaction status.
	 * @param void 
	 * 		Gets the charges currency from the message object.
	 * @return String
	 */
	@Override
	public String getChargesCurrency(){
		
		   // Returns the currency of the first charge that has an amount, so mixed-currency
		   // charges report only that one. Returns the empty string when none qualifies.
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
	         
	         if (array != null && array.length > 0) {
	        	
	                ChargesInformation1[] chargesArray =
	                      array[0].getChrgsInfArray();

	                if (chargesArray != null && chargesArray.length > 0) {
	                      for (int i = 0; i < chargesArray.length; i++) {
	                             if (chargesArray[i].getChrgsAmt() != null) {
	                                   	   return chargesArray[i]
	                                                   .getChrgsAmt().getCcy();
	                             }
	                     }
	              }
	        }
	         return EMPTY_STRING;
	 }
	
	/**
	 * This method sets the currency of the existing compensation amount in transaction status.
	 * @param String
	 * 			The currency code to set.
	 * @return void
	  */
	@Override
	public void setCompensationCurrency(final String ccy){
		
		   // Only an existing compensation amount gets the new currency. Nothing is created here,
		   // unlike setCompensationInformation, which creates the amount element when missing.
		   PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		           if(array != null && array.length > 0){
		        	   PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
		        	   CurrencyAndAmount compensationAmount = 
                              objPaymentTransactionInformation.getCompstnAmt(); 
		        	  
                         if (compensationAmount != null) {
                                compensationAmount.setCcy(ccy);
                         }
		        		  
		           }
  }
	
	/**
	 * This method retrieves compensation Amount from the Compensation Information in 
	 * transaction status.
	 * @param void 
	 * 		Gets the compensation amount from the message object.
	 * @return BigDecimal
	 */
	@Override
	public BigDecimal getCompensationAmount()
	{

		       // Starts null, so both a missing entry and a missing CompstnAmt end in the zero
		       // default below.
		       CurrencyAndAmount compensationAmount = null;
		   
		       PaymentTransactionInformation1[] array = 
		    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
	        
		       if (array != null && array.length > 0) {
	            PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
	            
	            compensationAmount =
                   objPaymentTransactionInformation.getCompstnAmt();
	       }
	       
	       if (compensationAmount != null) {
	            return compensationAmount.getBigDecimalValue();
	       }
	       return new BigDecimal(0.0);
	}
	
	 /**
		 * This method returns the currency of the compensation amount from the transaction status.
		 * @param void 
		 * 		Gets the compensation currency from the message object.
		 * @return String
		 */
	@Override
	public String getCompensationCurrency() 
	{
	         // Gives the empty string rather than null when the entry or its compensation amount
	         // is absent.
	         CurrencyAndAmount compensationAmount = null;
		 
		       PaymentTransactionInformation1[] array = 
		    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();

	         if (array != null && array.length > 0) {
	            PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
	            
	            compensationAmount =
                   objPaymentTransactionInformation.getCompstnAmt();
	         }
	       
	         if (compensationAmount != null) {
	            return compensationAmount.getCcy();
	         }
	         return EMPTY_STRING;
	}
	/**
	 * This method parses a compensation information string and sets it as the
	 * compensation amount of the transaction information and status.
	 * @param String compensationInfo 
	 * @return void
	 */
	@Override
	public void setCompensationInformation(final String compensationInfo){
		
		try {
			
			// A null string is ignored. The expected text is CurrencyAndAmount XML, the form
			// getCompensationInformation returns, so the two round-trip.
			if (compensationInfo == null) {
				return;
			}

			PaymentTransactionInformation1 paymentTxInfo =  ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();
			

			// A parse failure is logged and swallowed. The assignment comes after the parse, so
			// the existing compensation amount then stays unchanged.
			CurrencyAndAmount objCompensationInfo =
					CurrencyAndAmount.Factory.parse(compensationInfo);

			// Replaces any existing CompstnAmt on the entry obtained from getTxInfAndSts.
			paymentTxInfo.setCompstnAmt(objCompensationInfo);

		} catch (XmlException e) {
			logger.error("Unable to parse compensation information", e);		}
		
	}
	
	/**
	 * This method returns the compensation information string from the PaymentTransactionInformation1 object.
	 * @param void 
	 * @return String
	 */
	@Override
	public String getCompensationInformation(){
		
		// Returns null, not an empty string, when there is no entry or no compensation amount.
		// Otherwise the XmlBeans toString gives the element as XML text.
		CurrencyAndAmount compensationAmount = null;
		
	    String compensationInfo = null;
																 
		PaymentTransactionInformation1[] array = 
				 ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();

		if (array != null && array.length > 0) {
            PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];

			compensationAmount = objPaymentTransactionInformation.getCompstnAmt();

			if (compensationAmount != null) {
				compensationInfo = compensationAmount.toString();
			}
		}
		return compensationInfo;
	}
	
	/**
	 * This method accepts a chargesInformation list and creates ChargesInformation objects,
	 * which are then set into the transaction information and status.
	 * @param List<String> chargesInformation 
	 * @return void
	 */
	@Override
	public void setChargesInformation(final List<String> chargesInformation){
		
		try
		{
			
			// A null or empty list is ignored, so the existing charges stay.
			if (chargesInformation == null || chargesInformation.size()==0) {
				return;
			}

			List<ChargesInformation1> parsedChargeInfoList = new ArrayList<ChargesInformation1>();

			PaymentTransactionInformation1 paymentTxInfo =  ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

			ChargesInformation1 objChargesInfo = null;
			// All strings are parsed before anything is written. If the second of two strings is
			// not valid XML, the parse throws, one error is logged, and the existing charges
			// remain.
			for (String charge : chargesInformation) {
				objChargesInfo = ChargesInformation1.Factory.parse(charge);
				parsedChargeInfoList.add(objChargesInfo);
			}
			// The parsed list replaces the entry's whole charge array rather than appending to it.
			paymentTxInfo.setChrgsInfArray(parsedChargeInfoList.toArray(new ChargesInformation1[parsedChargeInfoList.size()]));
		} catch (XmlException e) {
			logger.error("Unable to parse charge information array", e);
		}
		
	}
	
	/**
	 * This method returns a list of charge information strings from the PaymentTransactionInformation1 object.
	 * @param void 
	 * @return List<String>
	 */
	@Override
	public List<String> getChargesInformation(){
		
		// Returns a list in every case, empty when there is no entry or no charges.
		List<String> chargesInformation = new ArrayList<String>();
		
		 PaymentTransactionInformation1[] paymentTxInfoArray =
			   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
			  
			  if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			    
				  ChargesInformation1[] chargesInfoArray = paymentTxInfoArray[0].getChrgsInfArray();
			    
				  String chargeInfoStr = null;
			    
				  if (chargesInfoArray != null && chargesInfoArray.length > 0) {
			            for (int i = 0; i < chargesInfoArray.length; i++) {
			        	  	// Each charge is stored as its XML text, the form
			        	  	// setChargesInformation parses back.
			        	  	chargeInfoStr = chargesInfoArray[i].toString();
			        	  	chargesInformation.add(chargeInfoStr);
			               }
			  }
			 }
			    return chargesInformation;
	}
	
	/**
	 * This method sets the transaction reference interbank settlement amount currency in the PaymentTransactionInformation1 object.
	 * @param String ccy 
	 * @return void
	 */
	@Override
	public void setOriginalTransactionReferenceInterbankSettlementAmountCurrency(String ccy)
	{
		// Writes only the currency. OrgnlTxRef and its IntrBkSttlmAmt are created first when
		// missing, so this and the amount setter below can run in either order.
		PaymentTransactionInformation1[] array =
		           ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();

		     if (array != null && array.length > 0) {
		            PaymentTransactionInformation1 objPaymentTransactionInformation = 
		            array[0];
		            
		            // create orginal transaction reference if not present
		            if(objPaymentTransactionInformation.getOrgnlTxRef() == null)
		            {
		            	objPaymentTransactionInformation.addNewOrgnlTxRef();
		            }
		            
		            // create interbank settlement amount if not present
		            if(objPaymentTransactionInformation.getOrgnlTxRef().getIntrBkSttlmAmt() == null)
		            {
		            	objPaymentTransactionInformation.getOrgnlTxRef().addNewIntrBkSttlmAmt();
		            }
		            
		            // Any amount already in the element is kept; only the currency changes.
		            objPaymentTransactionInformation.getOrgnlTxRef().getIntrBkSttlmAmt().setCcy(ccy);
		     }
	}
	
	/**
	 * This method sets the transaction reference interbank settlement amount in the PaymentTransactionInformation1 object.
	 * @param BigDecimal amount 
	 * @return void
	 */
	@Override
	public void setOriginalTransactionReferenceInterbankSettlementAmount(BigDecimal amount)
	{
		// Counterpart of the currency setter above: it builds the same parent chain and sets only
		// the numeric value, leaving any currency as it was.
		PaymentTransactionInformation1[] array =
		           ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();

		     if (array != null && array.length > 0) {
		            PaymentTransactionInformation1 objPaymentTransactionInformation = 
		            array[0];
		            
		            // create orginal transaction reference if not present
		            if(objPaymentTransactionInformation.getOrgnlTxRef() == null)
		            {
		            	objPaymentTransactionInformation.addNewOrgnlTxRef();
		            }
		            
		            // create interbank settlement amount if not present
		            if(objPaymentTransactionInformation.getOrgnlTxRef().getIntrBkSttlmAmt() == null)
		            {
		            	objPaymentTransactionInformation.getOrgnlTxRef().addNewIntrBkSttlmAmt();
		            }
		            
		            objPaymentTransactionInformation.getOrgnlTxRef().getIntrBkSttlmAmt().setBigDecimalValue(amount);
		     }
	} 
	
	/**
	 * This method sets the transaction reference interbank settlement date in the PaymentTransactionInformation1 object.
	 * @param Calendar date 
	 * @return void
	 */
	@Override
	public void setOriginalTransactionReferenceInterbankSettlementDate(Calendar date)
	{
		// Stores the Calendar as given. setOriginalTxInterbankSettlementDate further down instead
		// writes only when the date is absent and forces yyyy-MM-dd text.
		PaymentTransactionInformation1[] array =
		           ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();

		     if (array != null && array.length > 0) {
		            PaymentTransactionInformation1 objPaymentTransactionInformation = 
		            array[0];
		            
		            // create orginal transaction reference if not present
		            if(objPaymentTransactionInformation.getOrgnlTxRef() == null)
		            {
		            	objPaymentTransactionInformation.addNewOrgnlTxRef();
		            }
		            
		            objPaymentTransactionInformation.getOrgnlTxRef().setIntrBkSttlmDt(date);
		     }
	}
	
	/**
	 * This method sets the transaction reference requested collection date in the PaymentTransactionInformation1 object.
	 * @param Calendar date 
	 * @return void
	 */
	@Override
	public void setOriginalTransactionReferenceRequestedCollectionDate(Calendar date)
	{
		// Same pattern for the requested collection date. setOriginalTxRequestedCollectionDate
		// further down is the write-once, date-only variant.
		PaymentTransactionInformation1[] array =
		           ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();

		     if (array != null && array.length > 0) {
		            PaymentTransactionInformation1 objPaymentTransactionInformation = 
		            array[0];
		            
		            // create orginal transaction reference if not present
		            if(objPaymentTransactionInformation.getOrgnlTxRef() == null)
		            {
		            	objPaymentTransactionInformation.addNewOrgnlTxRef();
		            }
		            
		            objPaymentTransactionInformation.getOrgnlTxRef().setReqdColltnDt(date);
		     }
	}
	
	/**
	 * This method extracts the reason code of the first status reason
	 * of the first transaction, keyed by "Cd" or "Prtry".
	 * @return Map<String, String>
	 */
	@Override
	public Map<String, String> getReasonCode()
	{
		// Reads the first reason of the first entry into a one-pair map keyed "Cd" or "Prtry". The
		// map is empty when nothing is there.
		Map<String, String> reason = new HashMap<String, String>();
		 PaymentTransactionInformation1[] array = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
				
		if (array != null && array.length > 0 )
		{
			PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
			StatusReasonInformation1[] rsnArray = objPaymentTransactionInformation.getStsRsnInfArray();
			
			if(rsnArray != null && rsnArray.length > 0)
			{
				StatusReasonInformation1 rsn = rsnArray[0];
				if(rsn.getStsRsn() != null)
				{
					// Here the code wins over the proprietary text, the opposite precedence to
					// getStatusInfoReasonCode and getStatusReasonInfo. A reason holding both gives
					// {"Cd": code}.
					if(rsn.getStsRsn().getCd() != null)
					{
						reason.put("Cd",rsn.getStsRsn().getCd().toString());
					}
					else
					{
						reason.put("Prtry",rsn.getStsRsn().getPrtry());
					}
				}
			}
		}
		return reason;
	}
	
	/**
	 * This method sets the reason code, keyed by "Cd" or "Prtry", into the
	 * first status reason of the first transaction.
	 * @param reason map holding the reason code
	 * @return void
	 */
	@Override
	public void setReasonCode(Map<String, String> reason)
	{
		
		// Counterpart of getReasonCode: writes into the first reason of the first entry, and does
		// nothing without an entry.
		PaymentTransactionInformation1[] array = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter)
				.getTransactionInfoAndStatus();

		if (array != null && array.length > 0) {
			PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
			StatusReasonInformation1[] rsnArray = objPaymentTransactionInformation.getStsRsnInfArray();

			// Creates the first reason when missing, and its StsRsn just below, so the writes that
			// follow have a target.
			if (rsnArray == null || rsnArray.length < 1) {
				objPaymentTransactionInformation.addNewStsRsnInf();
			}

			StatusReasonInformation1 rsn = objPaymentTransactionInformation.getStsRsnInfArray()[0];

			if (rsn.getStsRsn() == null) {
				rsn.addNewStsRsn();
				
			}
			// "Cd" is checked first, so a map holding both keys writes only the code, converted
			// through TransactionRejectReason2Code.Enum.forString. A map holding neither key
			// leaves the newly created empty elements in place.
			if (reason.containsKey("Cd")) {
				rsn.getStsRsn().setCd(TransactionRejectReason2Code.Enum.forString(reason.get("Cd")));
			} else if (reason.containsKey("Prtry")) {
				rsn.getStsRsn().setPrtry(reason.get("Prtry"));
			}
		}
	}
	
	/**
	 * Reads from the entry returned by getTxInfAndSts. Gives an empty list when that entry is null
	 * or has no reasons.
	 */
	@Override
	public List<String> getReasonInformation() {
		
		List<String> reversalReasonInfo = new ArrayList<String>();
		
		PaymentTransactionInformation1 paymentTxInfo =  ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		if (paymentTxInfo != null) {
			StatusReasonInformation1[] reasonInfoArray = paymentTxInfo.getStsRsnInfArray();
			   String reasonInfoStr = null;
				    
				  if (reasonInfoArray != null && reasonInfoArray.length > 0) {
				            for (int i = 0; i < reasonInfoArray.length; i++) {
				            	// Each reason, including its originator and additional text, is
				            	// kept as XML text, so setReasonInformation can restore it.
				            	reasonInfoStr = reasonInfoArray[i].toString();
				            	reversalReasonInfo.add(reasonInfoStr);
				               }
				  }
		}	
		      return reversalReasonInfo;
	}
	
	@Override
	public void setReasonInformation(final List<String> reasonInformation) {
		
	try	{
			
			// A null or empty list leaves the reasons unchanged.
			if (reasonInformation == null || reasonInformation.size()==0) {
				return;
			}

			List<StatusReasonInformation1> parsedReasonInfoList = new ArrayList<StatusReasonInformation1>();

			PaymentTransactionInformation1 paymentTxInfo =  ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

			StatusReasonInformation1 objReasonInfo = null;
			// All strings are parsed before the write, so one bad string leaves every existing
			// reason untouched and only logs an error.
			for (String reason : reasonInformation) {
				objReasonInfo = StatusReasonInformation1.Factory.parse(reason);
				parsedReasonInfoList.add(objReasonInfo);
			}
			// Replaces the entry's full reason array rather than adding to it.
			paymentTxInfo.setStsRsnInfArray(parsedReasonInfoList.toArray(new StatusReasonInformation1[parsedReasonInfoList.size()]));
		} catch (XmlException e) {
			logger.error("Unable to parse reason information array", e);		}
		
	}
	
	/**
	 * To set Original Interbank settlement Amount from the original Payment Returned
	 * into the return.
	 *
	 * @param settlementAmt
	 *            original Settlement Amount value
	 */
	@Override
	public void setOriginalInterbankSettlementAmount(BigDecimal settlementAmt) {

		  // A null amount is ignored. The original amount element is created on demand and only
		  // its value is set; the currency comes from setOriginalInterbankSettlementAmountCcy.
		  if (settlementAmt == null) {
		         return;
		  }

		  PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		  CurrencyAndAmount ccyAmt = paymentTxInfo.getOrgnlIntrBkSttlmAmt();

		  if (ccyAmt == null) {
		         ccyAmt = paymentTxInfo.addNewOrgnlIntrBkSttlmAmt();
		  }

		  ccyAmt.setBigDecimalValue(settlementAmt);
	}

	/**
	 * To set Original Interbank settlement Amount Currency from the original Payment Returned
	 * into the return.
	 *
	 * @param ccy
	 *            original Settlement currency code
	 */
	@Override
	public void setOriginalInterbankSettlementAmountCcy(String ccy) {

	  // A blank currency is ignored. The element is created if missing, so the currency and amount
	  // setters can run in either order.
	  if (Text.isBlank(ccy)) {
	         return;
	  }

	  PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

	  CurrencyAndAmount ccyAmt = paymentTxInfo.getOrgnlIntrBkSttlmAmt();

	  if (ccyAmt == null) {
	         ccyAmt = paymentTxInfo.addNewOrgnlIntrBkSttlmAmt();
	  }

	  ccyAmt.setCcy(ccy);
	 
	}
	
	/**
	 * To set the returned Interbank settlement Amount
	 * into the return.
	 *
	 * @param settlementAmt
	 *            Settlement Amount value
	 */
	@Override
	public void setInterbankSettlementAmount(BigDecimal settlementAmt) {

		  // Writes the returned amount RtrdIntrBkSttlmAmt, not the original one above. Null is
		  // ignored and the element is created on demand.
		  if (settlementAmt == null) {
		         return;
		  }

		  PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		  CurrencyAndAmount ccyAmt = paymentTxInfo.getRtrdIntrBkSttlmAmt();

		  if (ccyAmt == null) {
		         ccyAmt = paymentTxInfo.addNewRtrdIntrBkSttlmAmt();
		  }

		  ccyAmt.setBigDecimalValue(settlementAmt);
	}

	/**
	 * To set the returned Interbank settlement Amount Currency
	 * into the return.
	 *
	 * @param ccy
	 *            Settlement currency code
	 */
	@Override
	public void setInterbankSettlementAmountCcy(String ccy) {

	  // Currency half of the returned amount; blank input is ignored and the element is created if
	  // missing.
	  if (Text.isBlank(ccy)) {
	         return;
	  }

	  PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

	  CurrencyAndAmount ccyAmt = paymentTxInfo.getRtrdIntrBkSttlmAmt();

	  if (ccyAmt == null) {
	         ccyAmt = paymentTxInfo.addNewRtrdIntrBkSttlmAmt();
	  }

	  ccyAmt.setCcy(ccy);
	
	}
	
	/**
	 * To get the returned Interbank settlement Amount.
	 *
	 * @return settlementAmt
	 *            Interbank settlement Amount value
	 */
	@Override
	public BigDecimal getInterBankSettlementAmtValue() {
		
		// Reads the returned amount through the MPM cast. getRtrdIntrBkSttlmAmt near the end reads
		// through the base type instead.
		return ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getRtrdIntrBkSttlmAmt();
	}
	
	/**
	 * To set the returned Instructed Amount
	 * into the return.
	 *
	 * @param instructedAmt
	 *            Instructed Amount value
	 */
	@Override
	public void setInstructedAmount(BigDecimal instructedAmt)
	{
		// Value half of the returned instructed amount RtrdInstdAmt. Null is skipped and the
		// element is created on demand.
		if (instructedAmt == null) {
	         return;
	  }

	  PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

	  CurrencyAndAmount ccyAmt = paymentTxInfo.getRtrdInstdAmt();

	  if (ccyAmt == null) {
	         ccyAmt = paymentTxInfo.addNewRtrdInstdAmt();
	  }

	  ccyAmt.setBigDecimalValue(instructedAmt);
	}

	/**
	 * To set the returned Instructed Amount Currency
	 * into the return.
	 *
	 * @param ccy
	 *            instructed Amount currency code
	 */
	@Override
	public void setInstructedAmountCcy(String ccy) {
		// Currency half of RtrdInstdAmt; blank input is skipped.
		if (Text.isBlank(ccy)) {
	         return;
	  }

	  PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

	  CurrencyAndAmount ccyAmt = paymentTxInfo.getRtrdInstdAmt();

	  if (ccyAmt == null) {
	         ccyAmt = paymentTxInfo.addNewRtrdInstdAmt();
	  }

	  ccyAmt.setCcy(ccy);
	}
	
	/**
	 * Adds a charge to each entry that has none yet; entries already carrying charges are left
	 * alone. A null amount stops the method before any entry is visited.
	 */
	public void setChargesAmountInformation(final BigDecimal chargesAmt,
	            final String ccy)
	{
			
		   if(chargesAmt == null){
		         return;
		  }
		   PaymentTransactionInformation1[] paymentTxInfoArray = 
				   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   
		  if (paymentTxInfoArray != null) {
			 // This is the only loop over all entries in this class; the other charge methods
			 // touch the first entry alone.
			 for(int i=0; i < paymentTxInfoArray.length ; i++){
			  ChargesInformation1[] chargeInfo = 
					  paymentTxInfoArray[i].getChrgsInfArray();
			  if(chargeInfo == null || chargeInfo.length == 0)
			  {
				  ChargesInformation1 objCharges = paymentTxInfoArray[i].addNewChrgsInf();
				  CurrencyAndAmount charges = CurrencyAndAmount.Factory.newInstance();
				  BranchAndFinancialInstitutionIdentification3 party = BranchAndFinancialInstitutionIdentification3.Factory.newInstance();
				  FinancialInstitutionIdentification5Choice bic =  FinancialInstitutionIdentification5Choice.Factory.newInstance();
				  charges.setBigDecimalValue(chargesAmt);
				  charges.setCcy(ccy);
				  // The charge party is the instructed agent BIC when it is not blank. Otherwise
				  // the creditor agent's clearing system member id goes into ClrSysMmbId, so only
				  // one of the two identifiers is written.
				  String bicString = getInstructedAgentBIC(); 
				  if(bicString !=null && !Text.isBlank(bicString))
				  {
					  bic.setBIC(bicString);
				  }else{
					  bicString = getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId();
					  ClearingSystemMemberIdentification3Choice clrSysMmmbId = ClearingSystemMemberIdentification3Choice.Factory.newInstance();
					  clrSysMmmbId.setId(bicString);
					  bic.setClrSysMmbId(clrSysMmmbId);
				  }
				  // The separately built amount and party objects are copied into the new charge
				  // by these setters.
				  party.setFinInstnId(bic);
				  objCharges.setChrgsAmt(charges);
				  objCharges.setChrgsPty(party);
			  }
			}
		   }
	}
	
	/**
	 * To set Compensation Information the original Payment Returned
	 * into the transaction information.
	 *
	 * @param compensationAmt
	 *            compensation Amount value
	 */
	public void setCompensationInformation(final BigDecimal compensationAmt) {
		// A null amount is ignored. The compensation element is created on demand and only its
		// value is set.
		if(compensationAmt == null){
		      return;
		}

		 PaymentTransactionInformation1 paymentTxInfo = 
				 ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();
		 
		  if( paymentTxInfo.getCompstnAmt() == null)
		  {
			  paymentTxInfo.addNewCompstnAmt();
		  }

		  paymentTxInfo.getCompstnAmt().setBigDecimalValue(compensationAmt);
	}
	
	@Override
	public void setChargeBearer(final String chargeBearer) {
				
		// Blank input is ignored; the string becomes a ChargeBearerType1Code through forString.
		if (Text.isBlank(chargeBearer)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		paymentTxInfo.setChrgBr(ChargeBearerType1Code.Enum.forString(chargeBearer));
		
	}

	@Override
	public void setOriginalTxInterbankSettlementDate(final Calendar interBankSettlementDate) {
		
		// Write-once: a null date is ignored, and an existing settlement date is never
		// overwritten.
		if(interBankSettlementDate == null)
		{
			return;
		}
		
		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();
		
		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		
		if(originalTxRef == null)
	      {
	    	 originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		// SimpleDateFormat formats in the JVM default time zone, so the written day follows that
		// zone rather than the Calendar's own. Any time part is dropped.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(interBankSettlementDate.getTime());
		
		ISODate date = originalTxRef.xgetIntrBkSttlmDt();
		
		// Setting the Calendar first creates the element, and setStringValue then swaps its text
		// for the yyyy-MM-dd form.
		if (date == null) {
			originalTxRef.setIntrBkSttlmDt(interBankSettlementDate);
			date = originalTxRef.xgetIntrBkSttlmDt();
			date.setStringValue(dateStr);
		}
		
	}
	@Override
	public void setOriginalTxRequestedCollectionDate(final Calendar requestedCollectionDate) {
		
		// Same write-once, date-only handling for the requested collection date: null is ignored
		// and an existing value is kept.
		if(requestedCollectionDate == null)
		{
			return;
		}
		
		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();
		
		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		
		if(originalTxRef == null)
	      {
	    	  originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(requestedCollectionDate.getTime());
		
		ISODate date = originalTxRef.xgetReqdColltnDt();
		
		if (date == null) {
			originalTxRef.setReqdColltnDt(requestedCollectionDate);
			date = originalTxRef.xgetReqdColltnDt();
			date.setStringValue(dateStr);
		}
		
	}
	@Override
	public void setCreditorSchemeId(final String creditorSchemeId) {
		
		// Blank input is ignored. Otherwise each missing level from OrgnlTxRef down to the first
		// Othr is created before the id is written.
		if (Text.isBlank(creditorSchemeId)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		
		if(originalTxRef == null)
	      {
	    	  originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		PartyIdentification8 cdtrSchemeId = originalTxRef.getCdtrSchmeId();
		
		if(cdtrSchemeId == null)
		{
			cdtrSchemeId =  originalTxRef.addNewCdtrSchmeId();
			
		}	
		
		Party2Choice id = cdtrSchemeId.getId();
		
		if(id == null)
		{
			id =  cdtrSchemeId.addNewId();
			
		}	

		// The first private identification is reused when present, so a repeat call updates it
		// rather than adding another.
		PersonIdentification3[] prvtIdArray = id.getPrvtIdArray();
		if( prvtIdArray == null || prvtIdArray.length < 1) {
			id.addNewPrvtId();
			
		}

		PersonIdentification3 prvtId =id.getPrvtIdArray()[0];
		GenericOrganisationIdentification1[] othrArray =prvtId.getOthrArray();
		// A new Othr is added only when the array exists and is empty; the next line then writes
		// into the first Othr.
		if(othrArray != null && othrArray.length < 1){
			prvtId.addNewOthr();
			
		}

		GenericOrganisationIdentification1 othr = prvtId.getOthrArray()[0];
		othr.setId(creditorSchemeId);
		
		OrganisationIdentificationSchemeName1Choice schemeName	= othr.getSchmeNm();
		
		if(schemeName == null)
		{
			schemeName =  othr.addNewSchmeNm();
			
		}
		
		// The scheme name is fixed to the proprietary value "SEPA".
		// setOriginalTransactionReferenceCreditorSchemeId below sets the id alone and leaves the
		// name to a separate call.
		schemeName.setPrtry("SEPA");
	          
	}
	
	

	@Override
	public void setOriginalTxSettlementMethod(final String settlementMethod) {
		
		// Blank input is ignored; SttlmInf is created before the code is checked.
		if (Text.isBlank(settlementMethod)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		if(originalTxRef == null)
	      {
	    	  originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		SettlementInformation3 sttlmInf = originalTxRef.getSttlmInf();
		
		if(sttlmInf == null)
		{
			sttlmInf =  originalTxRef.addNewSttlmInf();
			
		}
		
		// Only CLRG, COVE, INDA and INGA are written, compared exactly. Any other string, such as
		// lower-case clrg, leaves the newly created SttlmInf empty.
		if(settlementMethod.equals(SettlementMethod1Code.CLRG.toString()) || settlementMethod.equals(SettlementMethod1Code.COVE.toString()) || settlementMethod.equals(SettlementMethod1Code.INDA.toString()) || settlementMethod.equals(SettlementMethod1Code.INGA.toString()) ){
		
		SettlementMethod1Code.Enum stlmntMthd = SettlementMethod1Code.Enum.forString(settlementMethod);
		sttlmInf.setSttlmMtd(stlmntMthd);
		}
	}
	

	@Override
	public void setOriginalTxServiceLevel(final String serviceLevel) {
		
		// Blank input is ignored. OrgnlTxRef, PmtTpInf and SvcLvl are created on demand before the
		// code is set.
		if (Text.isBlank(serviceLevel)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		
		if(originalTxRef == null)
	      {
	    	 originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		PaymentTypeInformation6 paymentTypeInfo = originalTxRef.getPmtTpInf();
		
		if(paymentTypeInfo == null)
		{
			paymentTypeInfo = originalTxRef.addNewPmtTpInf();
			
		}
		
		ServiceLevel2Choice serviceLevelChoice = paymentTypeInfo.getSvcLvl();
		
		if(serviceLevelChoice == null)
		{
			serviceLevelChoice = paymentTypeInfo.addNewSvcLvl();
			
		}
		
		
		// The string is mapped to a ServiceLevel1Code value through forString before it is stored.
		ServiceLevel1Code.Enum serviceLevelEnum = ServiceLevel1Code.Enum.forString(serviceLevel);
		serviceLevelChoice.setCd(serviceLevelEnum);
	
	}

	@Override
	public void setOriginalTxLocalInstrument(String localInstrument) {
		
		// Blank input is ignored; PmtTpInf is reused or created.
		if (Text.isBlank(localInstrument)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		
		if(originalTxRef == null)
	      {
	    	  originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		PaymentTypeInformation6 paymentTypeInfo = originalTxRef.getPmtTpInf();
		
		if(paymentTypeInfo == null)
		{
			paymentTypeInfo = originalTxRef.addNewPmtTpInf();
			
		}
		
		// A new LclInstrm is requested on every call rather than reusing an existing one, unlike
		// setOriginalTransactionReferenceLocalInstrumentCode below.
		paymentTypeInfo.addNewLclInstrm().setCd(localInstrument);
		
	}

	@Override
	public void setOriginalTxSequenceType(final String sequenceType) {
		
		// Blank input is ignored; the string is stored as a SequenceType1Code through forString.
		if (Text.isBlank(sequenceType)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 originalTxRef = paymentTxInfo.getOrgnlTxRef();
		
		if(originalTxRef == null)
	      {
	    	  originalTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		PaymentTypeInformation6 paymentTypeInfo = originalTxRef.getPmtTpInf();
		
		if(paymentTypeInfo == null)
		{
			paymentTypeInfo = originalTxRef.addNewPmtTpInf();
			
		}
		
		paymentTypeInfo.setSeqTp(SequenceType1Code.Enum.forString(sequenceType));	
	
	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeId(String id) {
		
		// This setter family works on the first entry of the array and does nothing without one.
		// Unlike the OriginalTx setters above, it does not skip null or blank input.
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewCdtrSchmeId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().addNewId();
			   }
			   
			   // Each level below OrgnlTxRef is created only when absent, so repeated calls update
			   // the same first PrvtId and Othr.
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().addNewPrvtId();
			   }
			   
			if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray().length < 1)
			{
				objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).addNewOthr();
			}
			// Only the id is set; the scheme name comes from
			// setOriginalTransactionReferenceCreditorSchemeName below.
			objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).setId(id);
			   
		   }
		
	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeName(String name) {
		
		// Walks the same chain as the id setter above and adds SchmeNm, so the id and the name may
		// be set in either order.
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewCdtrSchmeId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().addNewId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().addNewPrvtId();
			   }
			   
			if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray().length < 1)
			{
				objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).addNewOthr();
			}
			if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).getSchmeNm()==null)
			{
				   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).addNewSchmeNm();
			}
			// Any name is accepted here, whereas setCreditorSchemeId fixes it to "SEPA".
			objPaymentTransactionInformation.getOrgnlTxRef().getCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).getSchmeNm().setPrtry(name);
			   
		   }
	
		
	}

	/**
	 * Any code is passed to forString, without the four-code check of
	 * setOriginalTxSettlementMethod.
	 */
	@Override
	public void setOriginalTransactionReferenceSettlementMethod(String code) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getSttlmInf() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewSttlmInf();
			   }
			   
			 objPaymentTransactionInformation.getOrgnlTxRef().getSttlmInf().setSttlmMtd(SettlementMethod1Code.Enum.forString(code));
			   
		   }
		
	}

	/**
	 * Creates OrgnlTxRef, PmtTpInf and SvcLvl on demand, then stores the code through
	 * ServiceLevel1Code.Enum.forString.
	 */
	@Override
	public void setOriginalTransactionReferenceServiceLevelCode(String code) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewPmtTpInf();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getSvcLvl()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().addNewSvcLvl();
			   }
			   objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getSvcLvl().setCd(ServiceLevel1Code.Enum.forString(code));
			   
		   }
		
	}

	/**
	 * Reuses an existing LclInstrm, so a repeat call replaces only its Cd.
	 */
	@Override
	public void setOriginalTransactionReferenceLocalInstrumentCode(String code) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewPmtTpInf();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getLclInstrm()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().addNewLclInstrm();
			   }
			   objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getLclInstrm().setCd(code);
			   
		   }
		
	}

	/**
	 * Creates the parents on demand and stores the sequence type through forString.
	 */
	@Override
	public void setOriginalTransactionReferenceSequenceType(String code) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewPmtTpInf();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().setSeqTp(SequenceType1Code.Enum.forString(code));
			   
		   }
		
	}

	/**
	 * The three creditor-reference setters share the path RmtInf, first Strd, CdtrRefInf. This one
	 * writes the proprietary type text.
	 */
	@Override
	public void setOriginalTransactionReferenceCreditorReferenceType(String type) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewRmtInf();
			   }
			   
			   // The first structured remittance entry is reused when present, so all three
			   // setters write into the same Strd.
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().addNewStrd();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).addNewCdtrRefInf();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf().addNewCdtrRefTp();
			   }
			   
			 objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().setPrtry(type);  
		   }
		
	}

	/**
	 * Same path as above, but the type is stored as a DocumentType3Code through forString rather
	 * than as free text.
	 */
	@Override
	public void setOriginalTransactionReferenceCreditorReferenceTypeCode(String type) {
	
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewRmtInf();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().addNewStrd();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).addNewCdtrRefInf();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf().addNewCdtrRefTp();
			   }
			   
			 objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().setCd(DocumentType3Code.Enum.forString(type));  
		   }
		
	}

	/**
	 * Writes the reference itself, beside the type set by the two setters above.
	 */
	@Override
	public void setOriginalTransactionReferenceCreditorReferenceReference(String reference) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewRmtInf();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().addNewStrd();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).addNewCdtrRefInf();
			   }
			   
			 objPaymentTransactionInformation.getOrgnlTxRef().getRmtInf().getStrdArray(0).getCdtrRefInf().setCdtrRef(reference);  
		   }
		
	}

	/**
	 * The party and account setters that follow create only the levels they need under OrgnlTxRef
	 * of the first entry.
	 */
	@Override
	public void setOriginalTransactionReferenceDebtorName(String name) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getDbtr() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewDbtr();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getDbtr().setNm(name);
			   
		   }
		
	}

	/**
	 * Creates DbtrAcct and its Id on demand, then writes the IBAN choice.
	 */
	@Override
	public void setOriginalTransactionReferenceDebtorIBANAccount(String iban) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAcct() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewDbtrAcct();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAcct().getId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAcct().addNewId();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAcct().getId().setIBAN(iban);
			   
		   }
		
	}

	/**
	 * Creates DbtrAgt and FinInstnId on demand, then writes the BIC.
	 */
	@Override
	public void setOriginalTransactionReferenceDebtorAgentBIC(String bic) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAgt() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewDbtrAgt();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAgt().getFinInstnId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAgt().addNewFinInstnId();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getDbtrAgt().getFinInstnId().setBIC(bic);
			   
		   }
		
	}

	/**
	 * Creditor-agent mirror of the debtor-agent BIC setter above.
	 */
	@Override
	public void setOriginalTransactionReferenceCreditorAgentBIC(String bic) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAgt() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewCdtrAgt();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAgt().getFinInstnId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAgt().addNewFinInstnId();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAgt().getFinInstnId().setBIC(bic);
			   
		   }
		
	}

	/**
	 * Creditor mirror of setOriginalTransactionReferenceDebtorName.
	 */
	@Override
	public void setOriginalTransactionReferenceCreditorName(String name) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtr() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewCdtr();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getCdtr().setNm(name);
			   
		   }
		
	}

	/**
	 * Creditor mirror of the debtor IBAN setter, with the same on-demand creation of account and
	 * Id.
	 */
	@Override
	public void setOriginalTransactionReferenceCreditorIBANAccount(String iban) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAcct() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewCdtrAcct();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAcct().getId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAcct().addNewId();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getCdtrAcct().getId().setIBAN(iban);
			   
		   }
		
	}

	/**
	 * Writes the status originator of the first reason, creating the reason and the originator
	 * when absent.
	 */
	@Override
	public void setOriginatorName(String name) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();		   
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   // XmlBeans array getters return an empty array when there are no elements, which is
			   // why only the length is checked.
			   if(objPaymentTransactionInformation.getStsRsnInfArray().length < 1)
			   {
				   objPaymentTransactionInformation.addNewStsRsnInf();
			   }
			   
			   if(objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr() == null)
			   {
				   objPaymentTransactionInformation.getStsRsnInfArray(0).addNewStsOrgtr();
			   }
			   
			   // Setting the name and then removing any Id makes name and identification mutually
			   // exclusive. setOriginatorBIC below does the reverse, so the later of the two calls
			   // decides.
			   objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().setNm(name);
			   
			   if(objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().getId() != null) {
				   objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().unsetId();
			   }
			   
		   }
		
	}

	/**
	 * Builds Id and OrgId under the originator of the first reason when they are missing.
	 */
	@Override
	public void setOriginatorBIC(String bic) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();		   
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getStsRsnInfArray().length < 1)
			   {
				   objPaymentTransactionInformation.addNewStsRsnInf();
			   }
			   
			   if(objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr() == null)
			   {
				   objPaymentTransactionInformation.getStsRsnInfArray(0).addNewStsOrgtr();
			   }
			   
			   if(objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().getId() == null)
			   {
				   objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().addNewId();
			   }
			   
			   if(objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().getId().getOrgId() == null)
			   {
				   objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().getId().addNewOrgId();
			   }
			   
			   // After the BIC is written, any name is removed, the reverse of setOriginatorName.
			   objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().getId().getOrgId().setBIC(bic);
			   
			   if(objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().getNm() != null) {
				   objPaymentTransactionInformation.getStsRsnInfArray(0).getStsOrgtr().unsetNm();
			   }
			   
		   }
		
	}

	/**
	 * Returns the local instrument of the first entry's original reference, or the empty string
	 * when any level is missing.
	 */
	@Override
	public String getLocalInstrument() {
		
		String type = EMPTY_STRING;
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef() != null)
			   {
				   if(objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf() != null)
				   {
					   if(objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getLclInstrm() != null)
						   {
						   		type = objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getLclInstrm().getCd();
							   // Cd wins. A blank Cd falls back to Prtry, so an instrument holding
							   // only Prtry X returns X.
							   if( Text.isBlank(type))
							   {
								   type = objPaymentTransactionInformation.getOrgnlTxRef().getPmtTpInf().getLclInstrm().getPrtry();
							   }
						}
				   }
				   
			   }
			   
		   }
		
		return type;
	}

	/**
	 * The mandate setters that follow each create OrgnlTxRef and MndtRltdInf on the first entry
	 * when missing, so they can run in any order.
	 */
	@Override
	public void setMandateRelatedInformationMandateId(String id) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().setMndtId(id);
			   
		   }
		
	}

	/**
	 * Stores the Calendar as given, without the date-only formatting used by the OriginalTx date
	 * setters.
	 */
	@Override
	public void setMandateRelatedInformationDateOfSignature(Calendar date) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().setDtOfSgntr(date);
			   
		   }
		
	}

	/**
	 * The boolean is written as given, so false produces an explicit false value rather than
	 * leaving the element absent.
	 */
	@Override
	public void setMandateRelatedInformationAmendmentIndicator(boolean indicator) {
	
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().setAmdmntInd(indicator);
			   
		   }
		
	}

	/**
	 * Amendment details are created on demand, so the original mandate id can be set before or
	 * after the other amendment fields.
	 */
	@Override
	public void setMandateRelatedInformationOriginalMandateId(String id) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			  }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().addNewAmdmntInfDtls();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().setOrgnlMndtId(id);
			   
		   }
		
	}

	/**
	 * Writes the name into the original creditor scheme id inside the amendment details, creating
	 * both when absent.
	 */
	@Override
	public void setMandateRelatedInformationOriginalCreditorName(String name) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			  }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().addNewAmdmntInfDtls();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().addNewOrgnlCdtrSchmeId();
			   }
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().setNm(name);
			   
		   }
		
	}

	/**
	 * Walks to the first Othr of the first PrvtId under the original creditor scheme id, creating
	 * each missing level, and writes the id there.
	 */
	@Override
	public void setMandateRelatedInformationOriginalCreditorId(String id) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			  }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().addNewAmdmntInfDtls();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().addNewOrgnlCdtrSchmeId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().addNewId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().addNewPrvtId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).addNewOthr();
			   }
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).setId(id);
			   
		   }
		
	}

	/**
	 * Same path as the id setter above, plus SchmeNm, whose proprietary text receives the name.
	 */
	@Override
	public void setMandateRelatedInformationOriginalCreditorSchemeName(String name) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			  }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().addNewAmdmntInfDtls();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().addNewOrgnlCdtrSchmeId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().addNewId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().addNewPrvtId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray().length < 1)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).addNewOthr();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).getSchmeNm() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).addNewSchmeNm();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getId().getPrvtIdArray(0).getOthrArray(0).getSchmeNm().setPrtry(name);
			   
		   }
		
	}

	/**
	 * Creates OrgnlDbtrAcct and its Id under the amendment details, then writes the IBAN.
	 */
	@Override
	public void setMandateRelatedInformationOriginalDebtorIBANAccount(String IBAN) {
	
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			  }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().addNewAmdmntInfDtls();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().addNewOrgnlDbtrAcct();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().addNewId();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId().setIBAN(IBAN);
			   
		   }
		
	}

	/**
	 * The original debtor agent is identified by a proprietary id under FinInstnId, not by a BIC.
	 */
	@Override
	public void setMandateRelatedInformationOriginalDebtorAgentId(String id) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			  }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().addNewAmdmntInfDtls();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().addNewOrgnlDbtrAgt();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().addNewFinInstnId();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId().getPrtryId() == null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId().addNewPrtryId();
			   }
			   
			   objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId().getPrtryId().setId(id);
			   
		   }
		
	}

	/**
	 * Writes the signature text directly under MndtRltdInf, so no amendment details are needed.
	 */
	@Override
	public void setMandateRelatedInformationElectronicSignature(String signature) {
		
		PaymentTransactionInformation1[] array = 
	    		   ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
		   if (array != null && array.length > 0) {
			   PaymentTransactionInformation1 objPaymentTransactionInformation =
					    array[0];
			   if(objPaymentTransactionInformation.getOrgnlTxRef()==null)
			   {
				   objPaymentTransactionInformation.addNewOrgnlTxRef();
			   }
			   
			   if(objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf()==null)
			   {
				   objPaymentTransactionInformation.getOrgnlTxRef().addNewMndtRltdInf();
			   }
			   
		  	objPaymentTransactionInformation.getOrgnlTxRef().getMndtRltdInf().setElctrncSgntr(signature);
			   
		 }
		
	}

	/**
	 * The OriginalTx setters from here on skip blank input and use the entry from getTxInfAndSts.
	 * Each creates OrgnlTxRef and each lower level only when missing.
	 */
	@Override
	public void setOriginalTxDebtorName(String debtorName) {
		
		if (Text.isBlank(debtorName)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		PartyIdentification8 debtor = orgnlTxRef.getDbtr();
		if(debtor == null)
	      {
	    	 debtor = orgnlTxRef.addNewDbtr();
	      }
		
		debtor.setNm(debtorName);
		
	}
	
	/**
	 * Creates DbtrAcct and its Id on demand before the IBAN is written.
	 */
	@Override
	public void setOriginalTxDebtorAccountIBAN(String debtorAccIBAN){
		
		if (Text.isBlank(debtorAccIBAN)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		CashAccount7 debtorAccount = orgnlTxRef.getDbtrAcct();
		if(debtorAccount == null)
	      {
			debtorAccount = orgnlTxRef.addNewDbtrAcct();
	    }
		
		AccountIdentification3Choice id = debtorAccount.getId();
		if(id == null)
	      {
			id = debtorAccount.addNewId();
	   }
		
		id.setIBAN(debtorAccIBAN);		
		
	}
	
	/**
	 * The agent's FinInstnId is the same object that setOriginalTxDebtorAgentClrSysMmbId below
	 * writes a clearing member id into.
	 */
	@Override
	public void setOriginalTxDebtorAgentBIC(String debtorAgentBIC){
		
		if (Text.isBlank(debtorAgentBIC)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		BranchAndFinancialInstitutionIdentification3 debtorAgent = orgnlTxRef.getDbtrAgt();
		if(debtorAgent == null)
	      {
			debtorAgent = orgnlTxRef.addNewDbtrAgt();
	    }
		
		FinancialInstitutionIdentification5Choice financialInstId = debtorAgent.getFinInstnId();
		if(financialInstId == null)
	      {
			financialInstId = debtorAgent.addNewFinInstnId();
	   }
		
		financialInstId.setBIC(debtorAgentBIC);		
		
	}
	
	/**
	 * Reaches the same FinInstnId as the BIC setter above and creates ClrSysMmbId under it when
	 * missing.
	 */
	@Override
	public void setOriginalTxDebtorAgentClrSysMmbId(String debtorAgentId){
		
		if (Text.isBlank(debtorAgentId)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		BranchAndFinancialInstitutionIdentification3 debtorAgent = orgnlTxRef.getDbtrAgt();
		if(debtorAgent == null)
	      {
			debtorAgent = orgnlTxRef.addNewDbtrAgt();
	    }
		
		FinancialInstitutionIdentification5Choice financialInstId = debtorAgent.getFinInstnId();
		if(financialInstId == null)
	      {
			financialInstId = debtorAgent.addNewFinInstnId();
	   }
		
		ClearingSystemMemberIdentification3Choice clrSysMmbId = financialInstId.getClrSysMmbId();
		if(clrSysMmbId == null)
	      {
			clrSysMmbId = financialInstId.addNewClrSysMmbId();
	   }
		
		clrSysMmbId.setId(debtorAgentId);		
		
	}
	
	/**
	 * Creditor-agent mirror of setOriginalTxDebtorAgentBIC.
	 */
	@Override
	public void setOriginalTxCreditorAgentBIC(String creditorAgentBIC){
		
		if (Text.isBlank(creditorAgentBIC)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		BranchAndFinancialInstitutionIdentification3 creditorAgent = orgnlTxRef.getCdtrAgt();
		if(creditorAgent == null)
	      {
			creditorAgent = orgnlTxRef.addNewCdtrAgt();
	    }
		
		FinancialInstitutionIdentification5Choice financialInstId = creditorAgent.getFinInstnId();
		if(financialInstId == null)
	      {
			financialInstId = creditorAgent.addNewFinInstnId();
	   }
		
		financialInstId.setBIC(creditorAgentBIC);		
		
	}
	
	/**
	 * Creditor-agent mirror of setOriginalTxDebtorAgentClrSysMmbId.
	 */
	@Override
	public void setOriginalTxCreditorAgentClrSysMmbId(String creditorAgentId){
		
		if (Text.isBlank(creditorAgentId)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		BranchAndFinancialInstitutionIdentification3 creditorAgent = orgnlTxRef.getCdtrAgt();
		if(creditorAgent == null)
	      {
			creditorAgent = orgnlTxRef.addNewCdtrAgt();
	    }
		
		FinancialInstitutionIdentification5Choice financialInstId = creditorAgent.getFinInstnId();
		if(financialInstId == null)
	      {
			financialInstId = creditorAgent.addNewFinInstnId();
	   }
		
		ClearingSystemMemberIdentification3Choice clrSysMmbId = financialInstId.getClrSysMmbId();
		if(clrSysMmbId == null)
	      {
			clrSysMmbId = financialInstId.addNewClrSysMmbId();
	   }
		
		clrSysMmbId.setId(creditorAgentId);		
		
	}
	
	/**
	 * Creditor mirror of setOriginalTxDebtorName.
	 */
	@Override
	public void setOriginalTxCreditorName(String creditorName){
		
		if (Text.isBlank(creditorName)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		PartyIdentification8 creditor = orgnlTxRef.getCdtr();
		if(creditor == null)
	      {
			creditor = orgnlTxRef.addNewCdtr();
	    }
		
		creditor.setNm(creditorName);		
		
	}
	
	/**
	 * Creditor mirror of setOriginalTxDebtorAccountIBAN.
	 */
	@Override
	public void setOriginalTxCreditorAccountIBAN(String creditorAccIBAN){
		
		if (Text.isBlank(creditorAccIBAN)) {
		      return;
		}

		PaymentTransactionInformation1 paymentTxInfo = ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTxInfAndSts();

		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if(orgnlTxRef == null)
	      {
	    	  orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
	      }
		
		CashAccount7 creditorAccount = orgnlTxRef.getCdtrAcct();
		if(creditorAccount == null)
	      {
			creditorAccount = orgnlTxRef.addNewCdtrAcct();
	    }
		
		AccountIdentification3Choice id = creditorAccount.getId();
		if(id == null)
	      {
			id = creditorAccount.addNewId();
	   }
		
		id.setIBAN(creditorAccIBAN);		
		
	}
	
	@Override
	public void setMandateRelatedInformation(String mandateRelatedInfo) {
		
		try
		{
			// Blank input is ignored and the message is left unchanged.
			if (Text.isBlank(mandateRelatedInfo)) {
				return;
			}


			// A string that does not load as the direct-debit MandateRelatedInformation1 type
			// throws XmlException here, so nothing below runs and the message is unchanged.
			MandateRelatedInformation1 debitMandateRelatedInfo = 
					MandateRelatedInformation1.Factory.parse(mandateRelatedInfo);
					debitMandateRelatedInfo.getAmdmntInfDtls();
					
			PaymentTransactionInformation1 objPaymentTransactionInformation =  ((MPMStatusPacsDocumentAdapter)
					pacsDocumentAdapter).getTxInfAndSts();
			
			// Map the direct debit namespace onto the status namespace so the
			// mandate information can be loaded as a status message type.
			XmlOptions opts = new XmlOptions();
			HashMap<String, String> nsMap = new HashMap<String, String>();
			nsMap.put(DIRECT_DEBIT_NAMESPACE, STATUS_NAMESPACE);
			nsMap.put("http://www.w3.org/2001/XMLSchema-instance","");
			opts.setLoadSubstituteNamespaces(nsMap);
			// setDocumentType makes the fragment load as the status-schema
			// MandateRelatedInformation1 type after the namespace swap. The schema-instance
			// namespace is mapped to the empty namespace.
			opts.setDocumentType(x02MPM.x001.x002.isoStdIso20022TechXsdPacs.MandateRelatedInformation1.type);

			x02MPM.x001.x002.isoStdIso20022TechXsdPacs.MandateRelatedInformation1 statusMandateRelatedInfo = x02MPM.x001.x002.isoStdIso20022TechXsdPacs.MandateRelatedInformation1.Factory.parse(mandateRelatedInfo,opts);
			
			PaymentTransactionInformation1[] paymentTxInfoArray =
			            ((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getTransactionInfoAndStatus();
			
                   // Only an existing OrgnlTxRef of the first entry receives the data. Nothing is
                   // created, so without one the call changes nothing and logs nothing.
                   if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
                          objPaymentTransactionInformation = paymentTxInfoArray[0];
                          OriginalTransactionReference1 originalTxRef = 
                                  objPaymentTransactionInformation.getOrgnlTxRef();

                          if (originalTxRef != null) {
                                 // Replaces any mandate information already in the reference,
                                 // including fields set by the individual mandate setters above.
                                 originalTxRef.setMndtRltdInf(statusMandateRelatedInfo);
                          }
                   }
		
			
		} catch (XmlException e) {
			// The full input string is written to the error log together with the exception.
			logger.error("Unable to parse mandate related information string: /n" + mandateRelatedInfo,
					e);
		}
		
	}
	
	/**
	 * This is to extract the user defined field content present in the first transaction of the PACS Messages.
	 * @return The User Defined field content
	 */
	@Override
	public UserDefinedFieldContent getUserDefinedFieldContent() {
		// Collects the user-defined fields of the first entry; the content is empty when there are
		// none.
		UserDefinedFieldContent content = new UserDefinedFieldContent();
		// Indexes entry 0 directly through the document, so at least one entry must exist before
		// this call, for example through addFirstTransactionStatus.
		PaymentTransactionInformation1 transactionInformation = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument())
		.getDocument().getPacs00200102().getTxInfAndStsArray(0);
		UserDefinedFields userDefinedFields = transactionInformation.getUsrDfndFlds();
		if (userDefinedFields != null) {
			UserDefinedField[] array = userDefinedFields.getUsrDfndFldArray();
			if(array != null && array.length > 0) {
				// Names and values are added in XML order, one add call per field.
				for (UserDefinedField u : array) {
					content.add(u.getName(), u.getValue());	
				}
			}
		}
		return content;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdBic() {
		// The creditor-agent accessors that follow call pacsDocumentAdapter without a cast, so
		// each is declared on the base adapter type, and its field mapping is decided there.
		return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdBic();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCdtrAgtAcctIdPrtryAcctId() {
		return pacsDocumentAdapter.getCdtrAgtAcctIdPrtryAcctId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdNm() {
		return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdNm();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
		return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdBic(String cmbndIdBic) {
		pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdBic(cmbndIdBic);
	}

	/**
	 * Setter side of the creditor-agent fields above, likewise passed through unchanged.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(
			String cmbndIdClrSysMmbldId) {
		pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(cmbndIdClrSysMmbldId);
	}

	@Override
	public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {
		pacsDocumentAdapter.setCdtrAgtAcctIdPrtryAcctId(prtryAcctId);

	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
		pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdNm(cmbndIdNm);
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {
		pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(cmbndIdPstlAdrCtry);
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
		pacsDocumentAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(cmbndIdPstlAdrAdrLine);

	}
	
	@Override
	public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
		
		return pacsDocumentAdapter.getOrgnlIntrBkSttlmAmtStatus();
	}
	
	/**
	 * getGrpHdrInstgAgtClrSysMemId and getGrpHdrInstdAgtClrSysMemId further down call the same
	 * clearing-member readers as these agent getters.
	 */
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		
		return pacsDocumentAdapter.getInstdAgtFinInstnIdClrSysMmbId();
	}
	
	@Override
	public String getInstdAgtFinInstnIdNmAndAdr(){
		
		return pacsDocumentAdapter.getInstdAgtFinInstnIdNmAndAdr();
	}
	
	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId(){
		
		return pacsDocumentAdapter.getInstgAgtFinInstnIdClrSysMmbId();
		
	}
	
	@Override
	public String getInstgAgtFinInstnIdNmAndAdr(){
		
		return pacsDocumentAdapter.getInstgAgtFinInstnIdNmAndAdr();
	}
	
	/**
	 * Debtor-agent getters, passed through like the creditor-agent ones above.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdBic(){
		return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdBic();
	}
	
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(){
		return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId();
	}
	
	@Override
	public String getDbtrAgtAcctIdPrtryAcctId() {
		return pacsDocumentAdapter.getDbtrAgtAcctIdPrtryAcctId();
	}
	
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdNm(){
		return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdNm();
	}
	
	@Override
	public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(){
		return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine();
	}
	
	/**
	 * These agent setters go through the base adapter. setInstdAgtFinInstnIdClrSysMmbIdMmbId and
	 * setInstgAgtFinInstnIdClrSysMmbIdMmbId near the end are separate setters reached through the
	 * MPM cast.
	 */
	@Override
	public void setInstdAgtFinInstnIdClrSysMmbId(final String clrSysMmbId){
		
		pacsDocumentAdapter.setInstdAgtFinInstnIdClrSysMmbId(clrSysMmbId);
	}
	
	@Override
	public void setInstdAgtFinInstnIdNmAndAdrNm(final String nm){
		
		pacsDocumentAdapter.setInstdAgtFinInstnIdNmAndAdrNm(nm);
	}
	
	@Override
	public void setInstgAgtFinInstnIdClrSysMmbId(final String clrSysMmbId){
		
		pacsDocumentAdapter.setInstgAgtFinInstnIdClrSysMmbId(clrSysMmbId);
	}
	
	@Override
	public void setInstgAgtFinInstnIdNmAndAdrNm(final String nm){
		
		pacsDocumentAdapter.setInstgAgtFinInstnIdNmAndAdrNm(nm);
	}
	
	/**
	 * The debtor and creditor party getters that follow are plain pass-throughs. None applies a
	 * default, so null or empty results are whatever the adapter gives.
	 */
	@Override
	public String getDbtridPrvtIdPssptNb() {
		return pacsDocumentAdapter.getDbtridPrvtIdPssptNb();
	}

	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		return pacsDocumentAdapter.getDbtridPrvtIdTaxIdNb();
	}

	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		return pacsDocumentAdapter.getDbtridPrvtIdDrvrsLicNb();
	}

	@Override
	public String getDbtridPrvtIdAlinRegnNb() {
		return pacsDocumentAdapter.getDbtridPrvtIdAlinRegnNb();
	}

	@Override
	public String getDbtridPrvtIdOthrId() {
		return pacsDocumentAdapter.getDbtridPrvtIdOthrId();
	}

	@Override
	public String getDbtrNm() {
		return pacsDocumentAdapter.getDbtrNm();
	}

	@Override
	public List<String> getDbtrPstlAdrAdrLines() {
		return pacsDocumentAdapter.getDbtrPstlAdrAdrLines();
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdIssr() {
		return pacsDocumentAdapter.getDbtrIdOrgIdPrtryIdIssr();
	}

	@Override
	public String getDbtrDUNS() {
		return pacsDocumentAdapter.getDbtrDUNS();
	}

	/**
	 * Reads the debtor BIC from the document, whereas getDebtorBIC above always returns the empty
	 * string.
	 */
	@Override
	public String getDbtrBIC() {
		return pacsDocumentAdapter.getDbtrBIC();
	}

	@Override
	public String getDbtrUSCHU() {
		return pacsDocumentAdapter.getDbtrUSCHU();
	}

	@Override
	public String getCdtrDUNS() {
		return pacsDocumentAdapter.getCdtrDUNS();
	}

	/**
	 * Reads the creditor BIC from the document, whereas getCreditorBIC above always returns the
	 * empty string.
	 */
	@Override
	public String getCdtrBIC() {
		return pacsDocumentAdapter.getCdtrBIC();

	}

	@Override
	public String getCdtrUSCHU() {
		return pacsDocumentAdapter.getCdtrUSCHU();
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdIssr() {
		return pacsDocumentAdapter.getCdtrIdOrgIdPrtryIdIssr();
	}

	@Override
	public String getCdtrIdPrvtIdPssptNb() {
		return pacsDocumentAdapter.getCdtrIdPrvtIdPssptNb();
	}

	@Override
	public String getCdtrIdPrvtIdTaxIdNb() {
		return pacsDocumentAdapter.getCdtrIdPrvtIdTaxIdNb();
	}

	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		return pacsDocumentAdapter.getCdtrIdPrvtIdDrvrsLicNb();
	}

	@Override
	public String getCdtrIdPrvtIdAlnRegnNb() {
		return pacsDocumentAdapter.getCdtrIdPrvtIdAlnRegnNb();
	}

	@Override
	public String getCdtrIdPrvtIdOthrId() {
		return pacsDocumentAdapter.getCdtrIdPrvtIdOthrId();
	}

	@Override
	public String getCdtrNm() {
		return pacsDocumentAdapter.getCdtrNm();
	}

	@Override
	public List<String> getCdtrPstlAdrAdrLine() {
		return pacsDocumentAdapter.getCdtrPstlAdrAdrLine();
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdId() {
		return pacsDocumentAdapter.getCdtrIdOrgIdPrtryIdId();
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdId() {
		return pacsDocumentAdapter.getDbtrIdOrgIdPrtryIdId();
	}

	/**
	 * The original instructed amount and its currency are read separately; setOrgnlInstdAmt and
	 * setOrgnlInstdAmtCcy below are the matching setters.
	 */
	@Override
	public BigDecimal getOrgnlInstdAmt() {
		return pacsDocumentAdapter.getOrgnlInstdAmt();
	}

	/**
	 * Pairs with setStatusReasonProprietary below.
	 */
	@Override
	public String getStatusReasonProprietary() {
		return pacsDocumentAdapter.getStatusReasonProprietary();
	}

	@Override
	public String getOrgnlInstdAmtCcy() {
		return pacsDocumentAdapter.getOrgnlInstdAmtCcy();
	}

	@Override
	public void setOrgnlInstdAmtCcy(String ccy) {

		pacsDocumentAdapter.setOrgnlInstdAmtCcy(ccy);

	}

	@Override
	public void setOrgnlInstdAmt(BigDecimal amt) {

		pacsDocumentAdapter.setOrgnlInstdAmt(amt);

	}

	/**
	 * Debtor-agent setters, the write side of the debtor-agent getters above.
	 */
	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(String bic) {

		pacsDocumentAdapter.setDbtrAgtFinInstnIdCmbndIdBic(bic);

	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(String mmbId) {

		pacsDocumentAdapter.setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(mmbId);

	}

	@Override
	public void setDbtrAgtAcctIdPrtryAcctId(String accountId) {

		pacsDocumentAdapter.setDbtrAgtAcctIdPrtryAcctId(accountId);

	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdName(String name) {

		pacsDocumentAdapter.setDbtrAgtFinInstnIdCmbndIdName(name);

	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(
			List<String> addressLine) {
		pacsDocumentAdapter.setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(addressLine);

	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(String country) {
		pacsDocumentAdapter.setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(country);

	}

	/**
	 * Original group-level values are passed through. The number of transactions is a String here,
	 * not an int.
	 */
	@Override
	public void setOriginalInstructorId(String id) {
		pacsDocumentAdapter.setOriginalInstructorId(id);

	}

	@Override
	public void setOriginalNumberOfTransactions(String numberOfTransactions) {
		pacsDocumentAdapter.setOriginalNumberOfTransactions(numberOfTransactions);

	}

	@Override
	public void setOriginalControlSum(BigDecimal controlSum) {
		pacsDocumentAdapter.setOriginalControlSum(controlSum);
	}

	/**
	 * Write side of getStatusReasonProprietary.
	 */
	@Override
	public void setStatusReasonProprietary(String reasonPrtry) {
		pacsDocumentAdapter.setStatusReasonProprietary(reasonPrtry);
	}

	/**
	 * Single-text form; the readers getAdditionalStatusReasonInfo and
	 * getAdditionalStatusReasonInfos appear further down.
	 */
	@Override
	public void setAdditionalStatusReasonInfo(String errorDescription) {
		pacsDocumentAdapter.setAdditionalStatusReasonInfo(errorDescription);
		
	}

	/**
	 * Writes the local instrument through the adapter, while getLocalInstrument above reads it
	 * from the first entry's original reference.
	 */
	@Override
	public void setLocalInstrument(String localInstrument) {
		pacsDocumentAdapter.setLocalInstrument(localInstrument);
	}

	@Override
	public String getOriginalInstructorId() {
		return pacsDocumentAdapter.getOriginalInstructorId();
	}

	@Override
	public String getCdtrAgtCmbndIdName() {
		return pacsDocumentAdapter.getCdtrAgtCmbndIdName();
	}

	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		return pacsDocumentAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
	}

	/**
	 * Status originator setters, passed through. setOriginatorName and setOriginatorBIC above
	 * write the originator of the first reason directly.
	 */
	@Override
	public void setStatusOriginatorIdDUNS(String duns) {
		pacsDocumentAdapter.setStatusOriginatorIdDUNS(duns);
	}

	@Override
	public void setStatusOriginatorCountry(String country) {
		pacsDocumentAdapter.setStatusOriginatorCountry(country);
	}

	@Override
	public void setStatusOriginatorOrgIdUSCHU(String orgId) {
		pacsDocumentAdapter.setStatusOriginatorOrgIdUSCHU(orgId);
	}

	@Override
	public void setStatusOriginatorPrvtIdPsptNb(String prvtId) {
		pacsDocumentAdapter.setStatusOriginatorPrvtIdPsptNb(prvtId);
		
	}

	@Override
	public void setStatusOriginatorPrvtIdDrvrsLicNb(String prvtId) {
		pacsDocumentAdapter.setStatusOriginatorPrvtIdDrvrsLicNb(prvtId);
	}

	@Override
	public void setStatusOriginatorPrvtIdTaxIdNb(String prvtId) {
		pacsDocumentAdapter.setStatusOriginatorPrvtIdTaxIdNb(prvtId);
	}

	@Override
	public void setStatusOriginatorName(String originatorName) {
		pacsDocumentAdapter.setStatusOriginatorName(originatorName);
	}

	@Override
	public void setStatusOriginatorPrvtIdAlnRegnNb(String originatorName) {
		pacsDocumentAdapter.setStatusOriginatorPrvtIdAlnRegnNb(originatorName);
		
	}

	@Override
	public void setStatusOriginatorAddressLine(String[] addressLine) {
		pacsDocumentAdapter.setStatusOriginatorAddressLine(addressLine);
		
	}

	@Override
	public void setStatusOriginatorOrgIdBIC(String orgId) {
		pacsDocumentAdapter.setStatusOriginatorOrgIdBIC(orgId);
	}

	@Override
	public void setStatusOriginatorPrvtIdOthrId(String id) {
		pacsDocumentAdapter.setStatusOriginatorPrvtIdOthrId(id);
		
	}

	@Override
	public void setOriginalTxRefPrtryAcct(String id) {
		pacsDocumentAdapter.setOriginalTxRefPrtryAcct(id);
	}

	@Override
	public String getDbtrIdPrvtIdMplyrIdNb() {
		return pacsDocumentAdapter.getDbtrIdPrvtIdMplyrIdNb();
	}

	@Override
	public String getCdtrIdPrvtIdMplyrIdNb() {
		return pacsDocumentAdapter.getCdtrIdPrvtIdMplyrIdNb();
	}
	
	/**
	 * Write side paired with getGrpHdrMsgId at the end of the class.
	 */
	@Override
	public void setMessageId(String messageId) {
		pacsDocumentAdapter.setMessageId(messageId);
	}

	/**
	 * Original interbank amount and currency go through the adapter.
	 * setOriginalInterbankSettlementAmount and its Ccy variant above write on the entry directly
	 * and skip null or blank input.
	 */
	@Override
	public void setOrgnlIntrBnkSttlmAmt(BigDecimal amount) {
		pacsDocumentAdapter.setOrgnlIntrBnkSttlmAmt(amount);
		
	}

	@Override
	public void setOrgnlIntrBnkSttlmAmtCcy(String ccy) {
		pacsDocumentAdapter.setOrgnlIntrBnkSttlmAmtCcy(ccy);
	}

	/**
	 * Creditor private identification setters, each a single pass-through.
	 */
	@Override
	public void setCdtrIdPrvtIdPssptNb(String pssptNb) {
		pacsDocumentAdapter.setCdtrIdPrvtIdPssptNb(pssptNb);
	}

	@Override
	public void setCdtrIdPrvtIdTaxIdNb(String taxIdNb) {
		pacsDocumentAdapter.setCdtrIdPrvtIdTaxIdNb(taxIdNb);
	}

	@Override
	public void setCdtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		pacsDocumentAdapter.setCdtrIdPrvtIdDrvrsLicNb(drvrsLicNb);
	}

	@Override
	public void setCdtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		pacsDocumentAdapter.setCdtrIdPrvtIdAlnRegnNb(alnRegnNb);
	}

	@Override
	public void setCdtrIdPrvtIdOthrId(String othrId) {
		pacsDocumentAdapter.setCdtrIdPrvtIdOthrId(othrId);
	}

	@Override
	public void setCdtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
		pacsDocumentAdapter.setCdtrIdPrvtIdMplyrIdNb(mplyrIdNb);
	}

	/**
	 * Debtor private identification setters, the mirror of the creditor ones above.
	 */
	@Override
	public void setDbtrIdPrvtIdTaxIdNb(String taxIdNb) {
		pacsDocumentAdapter.setDbtrIdPrvtIdTaxIdNb(taxIdNb);	
	}

	@Override
	public void setDbtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		pacsDocumentAdapter.setDbtrIdPrvtIdDrvrsLicNb(drvrsLicNb);
	}

	@Override
	public void setDbtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		pacsDocumentAdapter.setDbtrIdPrvtIdAlnRegnNb(alnRegnNb);
	}

	@Override
	public void setDbtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
		pacsDocumentAdapter.setDbtrIdPrvtIdMplyrIdNb(mplyrIdNb);
		
	}

	@Override
	public void setDbtrIdPrvtIdOthrId(String othrId) {
		pacsDocumentAdapter.setDbtrIdPrvtIdOthrId(othrId);	
	}

	/**
	 * Proprietary account ids of debtor and creditor are read here; setDbtrAcctIdPrtryAcctId and
	 * setCdtrAcctIdPrtryAcctId below are the matching setters.
	 */
	@Override
	public String getDbtrAcctIdPrtryAcctId() {
		return pacsDocumentAdapter.getDbtrAcctIdPrtryAcctId();
	}

	@Override
	public String getCdtrAcctIdPrtryAcctId() {
		return pacsDocumentAdapter.getCdtrAcctIdPrtryAcctId();
	}

	/**
	 * Debtor organisation identification setters.
	 */
	@Override
	public void setDbtrIdOrgIdBIC(String bic) {
		pacsDocumentAdapter.setDbtrIdOrgIdBIC(bic);
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdId(String id) {
		pacsDocumentAdapter.setDbtrIdOrgIdPrtryIdId(id);
	}

	@Override
	public void setDbtrAcctIdPrtryAcctId(String id) {
		pacsDocumentAdapter.setDbtrAcctIdPrtryAcctId(id);
	}

	@Override
	public void setDbtrOrgIdDuns(String duns) {
		pacsDocumentAdapter.setDbtrOrgIdDuns(duns);
	}

	@Override
	public void setDbtrOrgIdUSCHU(String uschu) {
		pacsDocumentAdapter.setDbtrOrgIdUSCHU(uschu);
	}

	@Override
	public void setDbtrIdPrvtIdPssptNb(String pssptNb) {
		pacsDocumentAdapter.setDbtrIdPrvtIdPssptNb(pssptNb);
	}

	/**
	 * Creditor organisation identification setters, the mirror of the debtor ones above.
	 */
	@Override
	public void setCdtrIdOrgIdBIC(String bic) {
		pacsDocumentAdapter.setCdtrIdOrgIdBIC(bic);	
	}
	
	@Override
	public void setDbtrIdOrgIdOthrId(String bic) {
		pacsDocumentAdapter.setDbtrIdOrgIdOthrId(bic);	
	}
	
	@Override
	public void setCdtrIdOrgIdOthrId(String bic) {
		pacsDocumentAdapter.setCdtrIdOrgIdOthrId(bic);	
	}

	@Override
	public void setCdtrIdOrgIdPrtryIdId(String id) {
		pacsDocumentAdapter.setCdtrIdOrgIdPrtryIdId(id);
	}

	@Override
	public void setCdtrAcctIdPrtryAcctId(String id) {
		pacsDocumentAdapter.setCdtrAcctIdPrtryAcctId(id);
	}

	@Override
	public void setCdtrOrgIdDuns(String duns) {
		pacsDocumentAdapter.setCdtrOrgIdDuns(duns);
	}

	@Override
	public void setCdtrOrgIdUSCHU(String uschu) {
		pacsDocumentAdapter.setCdtrOrgIdUSCHU(uschu);
	}

	/**
	 * Further status originator fields, passed through like the group above.
	 */
	@Override
	public void setStatusOriginatorPrvtIdMplyrIdNb(String mplyrIdNb) {
		pacsDocumentAdapter.setStatusOriginatorPrvtIdMplyrIdNb(mplyrIdNb);
	}

	@Override
	public void setStatusOriginatorOrgIdPrtryIdId(String id) {
		pacsDocumentAdapter.setStatusOriginatorOrgIdPrtryIdId(id);
	}

	/**
	 * Creditor and debtor name and postal address setters.
	 */
	@Override
	public void setCdtrPstlAdrCtry(String ctry) {
		pacsDocumentAdapter.setCdtrPstlAdrCtry(ctry);
	}

	@Override
	public void setCdtrNm(String name) {
		pacsDocumentAdapter.setCdtrNm(name);
	}

	@Override
	public void setCdtrPstlAdrAdrLine(List<String> adrLine) {
		pacsDocumentAdapter.setCdtrPstlAdrAdrLine(adrLine);

	}

	@Override
	public void setDbtrPstlAdrAdrLine(List<String> adrLine) {
		pacsDocumentAdapter.setDbtrPstlAdrAdrLine(adrLine);

	}

	@Override
	public void setDbtrNm(String name) {
		pacsDocumentAdapter.setDbtrNm(name);
	}

	@Override
	public void setDbtrPstlAdrCtry(String ctry) {
		pacsDocumentAdapter.setDbtrPstlAdrCtry(ctry);
	}

	@Override
	public void setStatusOriginatorPrvtIdOthrIdIdType(String idType) {
		pacsDocumentAdapter.setStatusOriginatorPrvtIdOthrIdIdType(idType);
	}
	
	/**
	 * Makes the same adapter call as setOrgnlEndToEndId below, so the two names behave alike.
	 */
	@Override
	public void setEndToEndId(String endToEnd) {
		pacsDocumentAdapter.setOrgnlEndToEndId(endToEnd);
	}

	/**
	 * Reads OrgnlCtrlSum from the original group information of the MPM adapter. XmlBeans returns
	 * null for an absent decimal element.
	 */
	@Override
	public BigDecimal getOrgnlCtrlSum() {
		OriginalGroupInformation1 originalGroupInfo = 
				((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).getOriginalGroupInfoAndStatus();
		return originalGroupInfo.getOrgnlCtrlSum(); 
	}

	/**
	 * Single-string and list forms of the additional status reason text.
	 */
	@Override
	public String getAdditionalStatusReasonInfo() {
		return pacsDocumentAdapter.getAdditionalStatusReasonInfo();
	}
	
	@Override
	public List<String> getAdditionalStatusReasonInfos() {
		return pacsDocumentAdapter.getAdditionalStatusReasonInfos();
	}

	@Override
	public void setOrgnlEndToEndId(final String endToEnd) {
		pacsDocumentAdapter.setOrgnlEndToEndId(endToEnd);
	}
	
	/**
	 * Single-string reason form. setReasonInformation above instead replaces whole reason elements
	 * from XML text.
	 */
	@Override
	public void setStatusReasonInformation(String statusReason){
	    pacsDocumentAdapter.setStatusReasonInformation(statusReason);
	}

	/**
	 * The charge bearer is read through the adapter; setChargeBearer above writes it on the entry
	 * from getTxInfAndSts.
	 */
	@Override
	public String getChargeBearer() {
		return pacsDocumentAdapter.getChargeBearer();
	}
	
	/**
	 * Charges as strings from the adapter. This is separate from getChargesInformation above,
	 * which serialises the first entry's charges itself.
	 */
	@Override
	public List<String> getCharges(){
		return pacsDocumentAdapter.getCharges();
	}

	@Override
	public String getDbtrPstlAdrCtry() {
		return pacsDocumentAdapter.getDbtrPstlAdrCtry();
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
	}

	@Override
	public String getCdtrPstlAdrCtry() {
		return pacsDocumentAdapter.getCdtrPstlAdrCtry();
	}

	@Override
	public String getOrgnlIntrBkSttlmAmtCcy() {
		return pacsDocumentAdapter.getOrgnlIntrBkSttlmAmtCcy();
	}

	@Override
	public List<String> getRmtInfUstrd() {
		return pacsDocumentAdapter.getRmtInfUstrd();
	}

	/**
	 * Alias of getInstgAgtFinInstnIdClrSysMmbId under a group-header name.
	 */
	@Override
	public String getGrpHdrInstgAgtClrSysMemId() {
		return pacsDocumentAdapter.getInstgAgtFinInstnIdClrSysMmbId();
	}

	/**
	 * Alias of getInstdAgtFinInstnIdClrSysMmbId under a group-header name.
	 */
	@Override
	public String getGrpHdrInstdAgtClrSysMemId() {
		return pacsDocumentAdapter.getInstdAgtFinInstnIdClrSysMmbId();
	}

	/**
	 * Takes a single unstructured remittance line, whereas getRmtInfUstrd returns a list.
	 */
	@Override
	public void setRmtInfUstrd(final String ustrd) {
		pacsDocumentAdapter.setRmtInfUstrd(ustrd);
	}

	/**
	 * Debtor identification numbers, passed through.
	 */
	@Override
	public void setDbtrCstmrNb(final String customerNb) {
		pacsDocumentAdapter.setDbtrCstmrNb(customerNb);
	}
	
	@Override
	public void setDbtrIdntyCardNb(final String idntyCardNb) {
		pacsDocumentAdapter.setDbtrIdntyCardNb(idntyCardNb);
	}
	
	@Override
	public void setDbtrSclSctyNb(final String sclSctyNb) {
		pacsDocumentAdapter.setDbtrSclSctyNb(sclSctyNb);
	}

	/**
	 * The returned interbank amount and currency go through the adapter, without the null and
	 * blank checks of setInterbankSettlementAmount and setInterbankSettlementAmountCcy above.
	 */
	@Override
	public void setRtrdIntrBkSttlmAmt(final BigDecimal amount) {
		pacsDocumentAdapter.setRtrdIntrBkSttlmAmt(amount);
	}
	
	@Override
	public void setRtrdIntrBkSttlmAmtCcy(final String currency) {
		pacsDocumentAdapter.setRtrdIntrBkSttlmAmtCcy(currency);
	}

	/**
	 * The creation date and time are passed as given; no date-only formatting is applied here.
	 */
	@Override
	public void setCreationDateTime(final Calendar calendar) {
		pacsDocumentAdapter.setCreationDateTime(calendar);		
	}

	/**
	 * Transaction-level status fields, passed through.
	 */
	@Override
	public void setTransactionStatusReasonProprietary(final String proprietary) {
		pacsDocumentAdapter.setTransactionStatusReasonProprietary(proprietary);
	}

	@Override
	public void setTransactionStatusOriginatorOrgIdBIC(final String bic) {
		pacsDocumentAdapter.setTransactionStatusOriginatorOrgIdBIC(bic);
	}

	@Override
	public void setTransactionStatusOriginatorOrgIdOthrId(final String bic) {
		pacsDocumentAdapter.setTransactionStatusOriginatorOrgIdOthrId(bic);
		
	}

	@Override
	public void setTransactionStatusInstructingAgentBIC(final String bic) {
		pacsDocumentAdapter.setTransactionStatusInstructingAgentBIC(bic);		
	}

	@Override
	public void setTransactionStatusInstructedAgentBIC(final String bic) {
		pacsDocumentAdapter.setTransactionStatusInstructedAgentBIC(bic);		
	}

	@Override
	public void setTransactionStatusInstructingAgentClrSysMmbId(final String id) {
		pacsDocumentAdapter.setTransactionStatusInstructingAgentClrSysMmbId(id);
		
	}
	
	@Override
	public void setTransactionStatusInstructedAgentClrSysMmbId(final String id) {
		pacsDocumentAdapter.setTransactionStatusInstructedAgentClrSysMmbId(id);
		
	}

	/**
	 * Original-reference settlement fields go through the adapter. The
	 * OriginalTransactionReference setters above write the first entry's OrgnlTxRef directly.
	 */
	@Override
	public void setOriginalTxRefInterbankSettlementAmount(final BigDecimal amount) {
		pacsDocumentAdapter.setOriginalTxRefInterbankSettlementAmount(amount);
		
	}
	
	@Override
	public void setOriginalTxRefInterbankSettlementCcy(final String ccy) {
		pacsDocumentAdapter.setOriginalTxRefInterbankSettlementCcy(ccy);
		
	}
	
	@Override
	public void setOriginalTxRefInterbankSettlementDate(final Calendar calendar) {
		pacsDocumentAdapter.setOriginalTxRefInterbankSettlementDate(calendar);
		
	}
	
	/**
	 * Setter and getter for the original payment information id, both passed through.
	 */
	@Override
	public void setOrgnlPmtInfId(final String msgInputRef){
		pacsDocumentAdapter.setOrgnlPmtInfId(msgInputRef);
	}


	@Override
	public String getOrgnlPmtInfId() {
		return pacsDocumentAdapter.getOrgnlPmtInfId();
	}

	@Override
	public String getStsRsnPrtry() {
		return pacsDocumentAdapter.getStsRsnPrtry();
	}

	@Override
	public String getStsOrgtrIdOrgIdBIC() {
		return pacsDocumentAdapter.getStsOrgtrIdOrgIdBIC();
	}

	/**
	 * Original creation and acceptance times, passed through.
	 */
	@Override
	public Calendar getOriginalCreationDateTime() {
		
		return pacsDocumentAdapter.getOriginalCreationDateTime();
	}

	@Override
	public Calendar getAcceptanceDateTime() {
		
		return pacsDocumentAdapter.getAcceptanceDateTime();
	}

	/**
	 * Agent BICs of the original transaction parties.
	 */
	@Override
	public String getCreditorAgentFinInstnIdBIC() {
	
		return pacsDocumentAdapter.getCreditorAgentFinInstnIdBIC();
	}

	@Override
	public String getDebtorAgentFinInstnIdBIC() {
		
		return pacsDocumentAdapter.getDebtorAgentFinInstnIdBIC();
	}

	/**
	 * Alias of getInstructingAgentBIC.
	 */
	@Override
	public String getInstgAgntBIC() {
		
		return pacsDocumentAdapter.getInstructingAgentBIC();
	}
	
	/**
	 * Reads the returned instructed amount through the base adapter; setInstructedAmount above
	 * writes RtrdInstdAmt on the entry.
	 */
	@Override
	public BigDecimal getRtrdInstdAmt(){
		return pacsDocumentAdapter.getRtrdInstdAmt();
	}
	
     @Override
    public BigDecimal getOrgnlInterBankSttlmAmount() {
    	return pacsDocumentAdapter.getOrgnlInterBankSttlmAmount();
	}
	
     /**
      * getInterBankSettlementAmtValue above reads the returned amount through the MPM cast instead
      * of the base type used here.
      */
     @Override
    public BigDecimal getRtrdIntrBkSttlmAmt() {
    	return pacsDocumentAdapter.getRtrdIntrBkSttlmAmt();
	}
	
     /**
      * Charges amount from the adapter. This is separate from getChargesAmount above, which sums
      * the first entry's charges itself.
      */
     @Override
    public BigDecimal getChrgsAmt() {
    	return pacsDocumentAdapter.getChrgsAmt();
	}
     /**
      * Clearing-member id readers for the debtor and creditor agents.
      */
     @Override
	public String getDbtrAgtFinInstnClrSysMmbIdMmId(){
		return pacsDocumentAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
		
	}
	
     @Override
	public String getCrdtrAgtFinInstnClrSysMmbIdMmId(){
		return pacsDocumentAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
	}
	
     @Override
	public String getPmtTpInfCdOrPrtryPrtry(){
		return pacsDocumentAdapter.getPmtTpInfCdOrPrtryPrtry();
	}
     
     @Override
 	public String getDbtrOrgIdOthrId(){
 		return pacsDocumentAdapter.getDbtrOrgIdOthrId();
 	}
     
     @Override
 	public String getCdtrOrgIdOthrId(){
 		return pacsDocumentAdapter.getCdtrOrgIdOthrId();
 	}

	/**
	 * The code-or-proprietary value is passed through unchanged.
	 */
	@Override
	public void setCdOrPrtry(String cdOrPrtry) {
		pacsDocumentAdapter.setCdOrPrtry(cdOrPrtry);
	}

	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
		pacsDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdId(id);
	}

	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdId(String id) {
		pacsDocumentAdapter.setCdtrAgtFinInstnIdClrSysMmbIdId(id);
	}

	@Override
	public void setAddtlRmtInfo(String rmtInfo) {
		pacsDocumentAdapter.setAddtlRmtInfo(rmtInfo);
	}

	/**
	 * Single-status form, paired with the array overload setTransactionStatus(String[]) above.
	 */
	@Override
	public void setTransactionStatus(String txStatus) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setTransactionStatus(txStatus);
	}

	/**
	 * Reached through the MPM cast, unlike setInstdAgtFinInstnIdClrSysMmbId above, which uses the
	 * base type.
	 */
	@Override
	public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setInstdAgtFinInstnIdClrSysMmbIdMmbId(id);
	}

	@Override
	public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setInstgAgtFinInstnIdClrSysMmbIdMmbId(id);
	}

	/**
	 * Read side of the MmbId setters above, through the base adapter.
	 */
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbIdMmbId() {
		return pacsDocumentAdapter.getInstdAgtFinInstnIdClrSysMmbIdMmbId();
	}

	/**
	 * Original-reference payment-type and settlement setters that need the MPM cast.
	 */
	@Override
	public void setOrgnlTxRefPmtTpInfInstrPrty(String instrPrty) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOrgnlTxRefPmtTpInfInstrPrty(instrPrty);
	}

	@Override
	public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(String prtry) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOrgnlTxRefPmtTpInfLclInstrmPrtry(prtry);
	}

	@Override
	public void setTxInfPmtTpInfSvcLvl(String svcLvl) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setTxInfPmtTpInfSvcLvl(svcLvl);
	}

	@Override
	public void setOrgnlTxRefSettlementMethod(String settlementMethod) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOrgnlTxRefSettlementMethod(settlementMethod);
	}

	@Override
	public void setOrgnlTxRefSettlementAccount(String settlementAccount) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOrgnlTxRefSettlementAccount(settlementAccount);
	}

	@Override
	public void setOrgnlTxRefSettlementAccountPrtry(String settlementAccount) {
		((MPMStatusPacsDocumentAdapter)pacsDocumentAdapter).setOrgnlTxRefSettlementAccountPrtry(settlementAccount);
	}
	

	/**
	 * Group header message id; setMessageId above is the write-side call on the same adapter.
	 */
	@Override
	public String getGrpHdrMsgId() {
		  
		return pacsDocumentAdapter.getGrpHdrMsgId();
	}
	
}
