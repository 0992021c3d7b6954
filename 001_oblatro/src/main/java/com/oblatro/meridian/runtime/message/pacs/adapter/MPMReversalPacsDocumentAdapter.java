/*
 * Wraps an XmlBeans pacs.007 payment reversal document (FIToFIPmtRvsl) and exposes its group
 * header, original group information and per-transaction TxInf entries through adapter getters and
 * setters. Most transaction-level operations first call getNonNullTxInfArr, which drops null
 * entries and yields null instead of an empty array. They then either read the first entry holding
 * a value or write the same value into each entry. getReversalObj and getGroupHeader are the
 * shared entry points: the former throws when the Document or reversal element is absent, the
 * latter creates the group header on first use, so even getters can add elements. merge appends
 * another reversal adapter's transactions, and split produces one single-transaction document per
 * TxInf. Several operations of the adapter contract throw UnsupportedOperationException here.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x006.isoStdIso20022TechXsdPacs.ServiceLevel1Code;

import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.AccountIdentification4Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ActiveCurrencyAndAmount;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ActiveOrHistoricCurrencyAndAmount;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.AdditionalReason;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification4;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.CashAccount16;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ChargesInformation5;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ClearingSystemIdentification3Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.Document;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.FIToFIPaymentReversalV02;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification7;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.GenericFinancialIdentification1;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.GroupHeader41;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ISODate;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.MPMEvent;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.OrganisationIdentification4;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.OriginalGroupInformation22;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.OriginalTransactionReference13;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PartyIdentification32;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PaymentTransactionInformation29;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.PaymentTypeInformation22;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ReversalReason4Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ReversalReasonInformation6;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.ServiceLevel8Choice;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.SettlementInformation13;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.UserDefinedField;
import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.UserDefinedFields;

/**
 * The pacsDocument field and the EMPTY_STRING and ZERO_BIG_DECIMAL constants used below come from
 * the superclass hierarchy, not from this class.
 */
public class MPMReversalPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    private static final Logger logger = Logger
            .getLogger(MPMReversalPacsDocumentAdapter.class);
    
    /**
     * Shared message for the operations this adapter rejects with UnsupportedOperationException.
     */
    private static final String REVERSAL_EXCEPTION = "This operation is not allowed on Request For Reversal Message";

	/**
	 * Selector codes passed to getStringValueFromTxInf and setStringValueForTxInf to pick which
	 * TxInf string field is read or written; an unrecognised code reads as null and writes
	 * nothing.
	 */
	public static final int RVSL_ID = 1;
    public static final int ORGNL_INSTR_ID = 2;
    public static final int ORGNL_ENDTOEND_ID = 3;
    public static final int ORGNL_TX_ID = 4;
    public static final int ORGNL_CLRSYS_REF = 5;
   

    /**
     * The argument must be a DocumentDocument. When it holds no Document yet, a Document with an
     * FIToFIPmtRvsl and an empty OrgnlGrpInf is built, so getReversalObj and getOrgnlGrpInf
     * succeed on freshly created wrappers. An existing Document is left untouched, even if its
     * reversal element is missing.
     */
    public MPMReversalPacsDocumentAdapter(XmlObject pacsDocument) {
        super(pacsDocument);

        Document document = ((DocumentDocument) pacsDocument).getDocument();
        if(document == null){
            document = ((DocumentDocument) pacsDocument).addNewDocument();
            FIToFIPaymentReversalV02 rvslObj = document.addNewFIToFIPmtRvsl();
            rvslObj.addNewOrgnlGrpInf();
        }
    }

    /**
     * getGroupHeader creates GrpHdr if absent, so even this read can add an empty header to the
     * document.
     */
    @Override
    public String getMessageId() {
        return getGroupHeader().getMsgId();
    }

    @Override
    public void setMessageId(String messageId) {
        getGroupHeader().setMsgId(messageId);
    }
    
    @Override
    public Calendar getCreationDateTime() {
        return getGroupHeader().getCreDtTm();
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {

        getGroupHeader().setCreDtTm(creationDateTime);
    }
    /**
     * NbOfTxs is stored as text; getTotalNumberOfTransactions parses it back to an int.
     */
    public String getNoOfTransactions() {
        return  getGroupHeader().getNbOfTxs();
    }

    @Override
    public void setNoOfTransactions(long numberOfTx) {
        // Converted to the decimal string the schema stores, e.g. 3 becomes "3".
        getGroupHeader().setNbOfTxs(Long.toString(numberOfTx));
    }
    
    /**
     * Used by getGroupReversalReasonInfo to decide whether group-level reasons apply at all.
     */
    protected boolean getGroupReversal() {
        return  getGroupHeader().getGrpRvsl();
    }

	@Override
	public void setGroupReversal(Boolean groupReversal) {
		getGroupHeader().setGrpRvsl(groupReversal);	
	}
	
	/**
	 * Recomputes the sum of every TxInf's RvsdIntrBkSttlmAmt and writes it into the existing
	 * group-header total before returning it, so this getter changes the document. The
	 * TtlRvsdIntrBkSttlmAmt element must already exist, for example via
	 * setTotalInterBankSettlementAmount or setTotalInterBankSettlementCurrency; its currency is
	 * kept as is.
	 */
	public  ActiveCurrencyAndAmount getTotalReversalInterBankSettlementAmount() {
	       
        GroupHeader41 grpHdr = getGroupHeader();
        
        BigDecimal total = calculateTotalReversalInterBankSettlementAmount();        
                
        ActiveCurrencyAndAmount  currAndAmnt = grpHdr.getTtlRvsdIntrBkSttlmAmt();
        
        currAndAmnt.setBigDecimalValue(total);
        
        grpHdr.setTtlRvsdIntrBkSttlmAmt(currAndAmnt);
                        
        return currAndAmnt;
	}
	
	public void setTotalReversalInterBankSettlementAmount(ActiveCurrencyAndAmount acaObj) {
		 
		getGroupHeader().setTtlRvsdIntrBkSttlmAmt(acaObj);
		
   }

	/**
	 * Sums RvsdIntrBkSttlmAmt over the non-null TxInf entries and returns zero when there are
	 * none. Each entry must carry that amount. Example: entries of 40.00 and 60.50 give 100.50.
	 */
	protected  BigDecimal calculateTotalReversalInterBankSettlementAmount() {
	 
		 PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
         ActiveCurrencyAndAmount rvsdIntrBkSttlmAmt = null;         
         // new BigDecimal(0.0) has scale 0, so the result takes the largest scale among the added
         // amounts.
         BigDecimal ttlRvsdIntrBkSttlmAmt = new BigDecimal(0.0);
           
         if ( nonNullTxInfArr == null ) {
             return ttlRvsdIntrBkSttlmAmt;
         }      
         
         for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	 
        	 PaymentTransactionInformation29 txInf = nonNullTxInfArr[i];   
        	    rvsdIntrBkSttlmAmt = txInf.getRvsdIntrBkSttlmAmt();
        	    
        	    ttlRvsdIntrBkSttlmAmt = ttlRvsdIntrBkSttlmAmt.add(rvsdIntrBkSttlmAmt.getBigDecimalValue());
        }
			
        
         return ttlRvsdIntrBkSttlmAmt;
     
				
	}

	/**
	 * The group-header date wins; only when it is absent is the first TxInf-level date returned.
	 * If neither exists, the final line returns the null group value.
	 */
	@Override
    public Calendar getInterBankSettlementDate() {
        if(getGroupHeader().getIntrBkSttlmDt() == null) {
	        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();       
	        for (int i=0;nonNullTxInfArr != null && i<nonNullTxInfArr.length;i++){
	        	
	        	 PaymentTransactionInformation29 txInf = nonNullTxInfArr[i];
	        	 
	        	 if(txInf.getIntrBkSttlmDt() != null) {
	        		 return txInf.getIntrBkSttlmDt();
	        	 }
	        }
        }
        return getGroupHeader().getIntrBkSttlmDt();
    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        // A null date leaves the document unchanged.
        if (interBankSettlementDate == null) {
            return;
        }
        
        // SimpleDateFormat uses the JVM default time zone, so the written day is the Calendar's
        // instant as seen in that zone, not necessarily in the Calendar's own zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(interBankSettlementDate.getTime()); 
        ISODate date =  getGroupHeader().xgetIntrBkSttlmDt();
        
        // Writes only when no group date exists; an existing date is never overwritten. After
        // setIntrBkSttlmDt, the raw XML value is replaced with the yyyy-MM-dd text so the element
        // holds a plain date string.
        if(date==null) {
        	getGroupHeader().setIntrBkSttlmDt(interBankSettlementDate);
			date = getGroupHeader().xgetIntrBkSttlmDt();
			date.setStringValue(dateStr);
        }
        
    }

    /**
     * Sets the settlement method (Group Header) on the Pacs Document
     *
     * @param settlementMethod The settlement method to set. May be passed null or empty String value,
     *                         in which case no value will be set.
     */
	@Override
	public void setSettlementMethod(String settlementMethod) {
		if (Text.isBlank(settlementMethod)) {
			return;
		}
		// Exact, case-sensitive match against the four settlement method codes; any other
		// non-blank value is ignored without error.
		SettlementMethod1Code.Enum stlmntMthd = null;
		
		if (settlementMethod.equals(SettlementMethod1Code.CLRG.toString()) ||
				settlementMethod.equals(SettlementMethod1Code.COVE.toString()) ||
				settlementMethod.equals(SettlementMethod1Code.INDA.toString()) ||
				settlementMethod.equals(SettlementMethod1Code.INGA.toString())) {
			
			stlmntMthd = SettlementMethod1Code.Enum
					.forString(settlementMethod);
		
			// getSettlementInformation does not create SttlmInf, so it must already exist here;
			// setClearingSystemProprietary is one method that creates it.
			getSettlementInformation().setSttlmMtd(stlmntMthd);	
		}
		
	}
    

	/**
	 * Returns null when no ClrSys is present; SttlmInf itself must exist.
	 */
	public String getClrSysPrtry() {
		String prtry = null;
		
		ClearingSystemIdentification3Choice clrSys = getSettlementInformation().getClrSys();
		if (clrSys == null) {
			return prtry;
		}
		prtry = clrSys.getPrtry();
		return prtry;
	}

	/**
	 * Only updates an existing ClrSys; when it is absent nothing is written.
	 * setClearingSystemProprietary is the variant that creates missing elements.
	 */
	public void setClrSysPrtry(String prtry) {
		
		ClearingSystemIdentification3Choice clrSys = getSettlementInformation().getClrSys();
		if (clrSys == null) {
			return;
		}
		clrSys.setPrtry(prtry);		
	}
    
    /**
     * Returns the instructed agent (Group Header) of the Pacs Document
     *
     * @return The instructed agent or an empty string if not set
     */
    @Override
    public String getInstdAgtBIC() {
    	
    	String INSTD = "instd";
    	return getInstAgtBIC(INSTD);     
    }
    
    /**
     * Returns the instructing agent (Group Header) of the Pacs Document
     *
     * @return The instructing agent or an empty string if not set
     */
    @Override
    public String getInstgAgtBIC() {
    	
    	String INSTG = "instg";
    	return getInstAgtBIC(INSTG); 		
    }
    
    /**
     * Any value other than "instd" (case-insensitive) selects the instructing agent. When the
     * agent exists, its FinInstnId is assumed present; a blank BIC maps to EMPTY_STRING, the same
     * as a missing agent.
     */
    private String getInstAgtBIC(String inst) {
    	
    	String INSTD = "instd";
    	 	
        BranchAndFinancialInstitutionIdentification4 instAgt = null;
        
        if(inst.equalsIgnoreCase(INSTD)) {
        	instAgt = getGroupHeader().getInstdAgt();
        } else {
        	instAgt = getGroupHeader().getInstgAgt();
        }
        if (instAgt == null) {
            return EMPTY_STRING;
        }

        String bic = instAgt.getFinInstnId().getBIC();
        if (Text.isBlank(bic)) {
            return EMPTY_STRING;
        }
        return bic;
	}
    
    /**
     * Returns the instructing agent (Group Header) of the Pacs Document
     *
     * @return The instructing agent or an empty string if not set
     */
    @Override
    public String getInstructingAgentBIC() {
       return getInstgAgtBIC();
    }
    
 
    /**
     * Returns the instructed agent (Group Header) of the Pacs Document
     *
     * @return The instructed agent or an empty string if not set
     */
    @Override
    public String getInstructedAgentBIC() {
       return getInstdAgtBIC();
    }

    /**
     * Blank input is ignored. The BIC goes into a FinInstnId added through addNewFinInstnId on the
     * existing or newly added instructing agent.
     */
    @Override
    public void setInstructingAgentBIC(String instructingAgentBIC) {
    	
    	 if (Text.isBlank(instructingAgentBIC)) {
             return;
         }
         BranchAndFinancialInstitutionIdentification4 instAgt = getGroupHeader().getInstgAgt();
         if (instAgt == null) {
             instAgt = getGroupHeader().addNewInstgAgt();
         }
         instAgt.addNewFinInstnId().setBIC(instructingAgentBIC);
    	
    }
    
    
    
    @Override
    public String getOriginalMessageId(){
        // OrgnlGrpInf is read from the reversal element without being created; the constructor
        // creates it only for documents built without a Document.
        return getOrgnlGrpInf().getOrgnlMsgId();
    }

    @Override
    public void setOriginalMessageId(String originalMessageId){
        getOrgnlGrpInf().setOrgnlMsgId(originalMessageId);
    }

    @Override
    public String getOriginalMessageNameId(){
        return getOrgnlGrpInf().getOrgnlMsgNmId();
    }

    @Override
    public void setOriginalMessageNameId(String originalMessageNameId){
        getOrgnlGrpInf().setOrgnlMsgNmId(originalMessageNameId);
    }

    /**
     * Returns the first non-blank RvslId across the TxInf entries, or null.
     */
    @Override
    public String getReversalId() {
        return getStringValueFromTxInfArr(RVSL_ID);
    }

    @Override
    public void setReversalId(String reversalId) {
        if ( reversalId == null ) {
            return;
        }  
        // When the document has no TxInf at all, one is added so the following write has an entry
        // to fill; the RvslId is then set on every TxInf, not just the first.
        PaymentTransactionInformation29 paymentTxInfo = getTxInfFirstElement();
        if ( paymentTxInfo == null ) {
            paymentTxInfo = getReversalObj().addNewTxInf();
        }
        setStringValueForTxInfArr(RVSL_ID, reversalId);
    }

    protected String getOrgnlInstrId() {
        return getStringValueFromTxInfArr(ORGNL_INSTR_ID);
    	
    }

    /**
     * Writes the same OrgnlInstrId into each existing TxInf; nothing happens when there are none.
     */
    public void setOrgnlInstrId(String orgnlInstrId) {
      setStringValueForTxInfArr(ORGNL_INSTR_ID, orgnlInstrId);
    }
    
    /**
     * Single-value original id accessors are rejected; setOriginalEndToEndIds is the supported
     * array form.
     */
    @Override
    public String getorgnlEndToEndId() {
    	throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
    }
    
    
    @Override
	public void setOrgnlEndToEndId(String orgnlEndToEndId) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
		
	}

	/**
	 * Positional: the i-th non-null TxInf receives originalEndToEndIds[i]. Null or empty arrays
	 * are ignored.
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		 setStringArrValueForTxInfArr(ORGNL_ENDTOEND_ID, originalEndToEndIds);
		
	}
    
    @Override
	public String getOrgnlTxId() {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}
	
    public void setOrgnlTxId(String orgnlEndToEndId) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
		
	}

    
    /**
     * First OrgnlIntrBkSttlmAmt found in TxInf order, or null.
     */
    protected  ActiveOrHistoricCurrencyAndAmount getOrgnlIntrBkSttlmAmt() {
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();  
        
        if (nonNullTxInfArr == null) {
        	return null;
        }
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) {            
        	ActiveOrHistoricCurrencyAndAmount currencyAmount = nonNullTxInfArr[i].getOrgnlIntrBkSttlmAmt();
            if (currencyAmount != null) {
                return currencyAmount;
            }                     
        }
        return null;
    }
     
    /**
     * The amount must not be null, and amounts of zero or less are ignored because compareTo
     * returns -1 or 0 for them, both below 1. Every TxInf gets the same amount with currency EUR,
     * creating the element where missing.
     */
    protected void setOrgnlIntrBkSttlmAmt(BigDecimal amount) {
        if (amount.compareTo(ZERO_BIG_DECIMAL) < 1){
            return;
        }
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();  
        
        if (nonNullTxInfArr == null) {
        	return;
        }
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) { 
        	PaymentTransactionInformation29 txInf = nonNullTxInfArr[i];  
        	ActiveOrHistoricCurrencyAndAmount currencyAmount = txInf.getOrgnlIntrBkSttlmAmt();
            if (currencyAmount == null) {
            	currencyAmount = txInf.addNewOrgnlIntrBkSttlmAmt();
            }
            currencyAmount.setBigDecimalValue(amount);
            currencyAmount.setCcy("EUR");
        } 
        
    }
    
    
    public ActiveCurrencyAndAmount getRvsdIntrBkSttlmAmt() {
       
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();          
        
        if (nonNullTxInfArr == null) {
        	return null;
        }
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	PaymentTransactionInformation29 txInf = nonNullTxInfArr[i];     
        	ActiveCurrencyAndAmount currencyAmount = txInf.getRvsdIntrBkSttlmAmt();
            if (currencyAmount != null) {           
                return currencyAmount;
            }           
                      
        }
       
        return null;
    }

    /**
     * For each TxInf the expected value is the first ChrgsInf amount plus OrgnlIntrBkSttlmAmt; the
     * existing RvsdIntrBkSttlmAmt is set only when the input equals that sum. Each TxInf must
     * already hold a charge entry with an amount, an original amount and a revised amount element.
     */
    public void setRvsdIntrBkSttlmAmt(BigDecimal inputSttlmAmt) {
    	PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();         
    	ActiveOrHistoricCurrencyAndAmount orgnlIntrBkSttlmAmt = null ;
    	ActiveOrHistoricCurrencyAndAmount chrgInfAmt = null ;
    	ActiveCurrencyAndAmount rvsdIntrBkSttlmAmt = null ;
        
	        if (nonNullTxInfArr == null) {
	        	return;
	        }
	        
	        for (int i = 0; i < nonNullTxInfArr.length; i++) {
	        	PaymentTransactionInformation29 txInf = nonNullTxInfArr[i];                             
	            chrgInfAmt =txInf.getChrgsInfArray(0).getAmt();
	            rvsdIntrBkSttlmAmt = txInf.getRvsdIntrBkSttlmAmt();
	            orgnlIntrBkSttlmAmt = txInf.getOrgnlIntrBkSttlmAmt();            
	            
	            BigDecimal expctdSttlmAmt = chrgInfAmt.getBigDecimalValue().add(orgnlIntrBkSttlmAmt.getBigDecimalValue());
	            
	            // BigDecimal.equals also compares scale: with charge 2.50 and original 100.00 the
	            // sum is 102.50, so an input of 102.50 matches but 102.5 does not.
	            if (inputSttlmAmt.equals(expctdSttlmAmt)){
	            	rvsdIntrBkSttlmAmt.setBigDecimalValue(expctdSttlmAmt);
	            }
	        }
    }
    
    /**
     * Walks the TxInf entries in order and returns the first value that is neither null nor empty;
     * returns null when there are no entries or none holds a value.
     */
    protected String getStringValueFromTxInfArr(int attrib) {
    	PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();  
    	String BLANK = "";
        String strValue = BLANK;
        if ( nonNullTxInfArr == null ) {
            return null;
        }
		
		for (int i = 0; i < nonNullTxInfArr.length; i++) {
			strValue = getStringValueFromTxInf(nonNullTxInfArr[i], attrib);
			if ((strValue != null) && (!strValue.equalsIgnoreCase(BLANK)) ) {
				return strValue;
			}

		}

		return null;
	}

    /**
     * value[i] is read for each TxInf index i, so the array must be at least as long as the number
     * of non-null TxInf entries; surplus entries are ignored.
     */
    protected void setStringArrValueForTxInfArr(int attrib, String[] value) {
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
          
        if  ( (nonNullTxInfArr == null) || (value == null) || (value.length == 0) ){
        	return;
        }
		
		for (int i = 0; i < nonNullTxInfArr.length; i++) {			
			setStringValueForTxInf(nonNullTxInfArr[i], attrib, value[i]);
		}
	}

    /**
     * Writes the same value, which may be null, into each non-null TxInf.
     */
    protected void setStringValueForTxInfArr(int attrib, String value) {
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
          
        if ( nonNullTxInfArr == null ) {
            return;
        }
		for (int i = 0; i < nonNullTxInfArr.length; i++) {			
			setStringValueForTxInf(nonNullTxInfArr[i], attrib, value);
		}
	}

    /**
     * Maps a selector constant to the matching TxInf setter; unknown codes fall to default and
     * change nothing.
     */
    protected void setStringValueForTxInf(PaymentTransactionInformation29 txInf, int attrib, String value) {
		
        switch (attrib) {

        case RVSL_ID:
        	txInf.setRvslId(value);
            break;
        case ORGNL_INSTR_ID:
          	txInf.setOrgnlInstrId(value);
            break;
        case ORGNL_ENDTOEND_ID:
        	txInf.setOrgnlEndToEndId(value);
            break;
        case ORGNL_TX_ID:
        	txInf.setOrgnlTxId(value);
            break;
        case ORGNL_CLRSYS_REF:
        	txInf.setOrgnlClrSysRef(value);
            break;
        default:
            break;
        }
		
	}
    
    /**
     * Unknown selector codes return null, the same result as an unset field.
     */
    protected String getStringValueFromTxInf(PaymentTransactionInformation29 txInf, int attrib) {

        String retVal = "";
        switch (attrib) {

        case RVSL_ID:
        	retVal = txInf.getRvslId();
            break;
        case ORGNL_INSTR_ID:
          	retVal = txInf.getOrgnlInstrId();
            break;
        case ORGNL_ENDTOEND_ID:
        	retVal = txInf.getOrgnlEndToEndId();
            break;
        case ORGNL_TX_ID:
        	 retVal = txInf.getOrgnlTxId();
            break;            
        case ORGNL_CLRSYS_REF:
        	 retVal = txInf.getOrgnlClrSysRef();
            break;
        default:
        	  retVal = null;
            break;
        }
        return retVal;
    }
    
		
    /**
     * First RvsdInstdAmt in TxInf order, or null.
     */
    public ActiveOrHistoricCurrencyAndAmount getRvsdInstdAmt() {
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();          
        
        if (nonNullTxInfArr == null) {
        	return null;
        }
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	ActiveOrHistoricCurrencyAndAmount currencyAmount = nonNullTxInfArr[i].getRvsdInstdAmt();
            if (currencyAmount != null) {
                return currencyAmount;
            } 
        }
		return null;
 
    }

    /**
     * Same rule as setOrgnlIntrBkSttlmAmt: positive amounts only, written with currency EUR into
     * each TxInf.
     */
    public void setRvsdInstdAmt(BigDecimal amount) {
        if (amount.compareTo(ZERO_BIG_DECIMAL) < 1){
            return;
        }
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();  
        
        if (nonNullTxInfArr == null) {
        	return;
        }
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	PaymentTransactionInformation29 txInf = nonNullTxInfArr[i];   
        	ActiveOrHistoricCurrencyAndAmount currencyAmount = txInf.getRvsdInstdAmt();
            if (currencyAmount == null) {
            	currencyAmount = txInf.addNewRvsdInstdAmt();
            }
            currencyAmount.setBigDecimalValue(amount);
            currencyAmount.setCcy("EUR");
        }        
    }
 
    
    /**
     * First non-null exchange rate in TxInf order, or null.
     */
    public BigDecimal getXchgRate() {
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();          
        
        if (nonNullTxInfArr == null) {
        	return null;
        }
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	BigDecimal xChgRate = nonNullTxInfArr[i].getXchgRate();
            if (xChgRate != null) {
                return xChgRate;
            } 
        }
	
		return null;
    }
    
    /**
     * First non-null TxInf, not necessarily index 0 of the raw array; null when none exists.
     */
    public PaymentTransactionInformation29 getTxInfFirstElement() {
    	
    	PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();          
        
        if (nonNullTxInfArr == null) {
        	return null;
        }
        
    	return nonNullTxInfArr[0];
    }
    
    
    /**
     * Unfiltered array straight from the reversal element, unlike getNonNullTxInfArr; used where
     * raw positions matter, as in merge and getTotalInterBankSettlementCcy.
     */
    public PaymentTransactionInformation29[] getTxInfArr() {
    	
    	return this.getReversalObj().getTxInfArray();
    			
    } 
    
    /**
     * Copies the non-null TxInf entries into a new array and returns null, not an empty array,
     * when none remain, so callers test for null rather than for length zero.
     */
    public PaymentTransactionInformation29[] getNonNullTxInfArr() {
    	
    	PaymentTransactionInformation29[] validatedArr = null;
		PaymentTransactionInformation29[] txInfArr = this.getReversalObj().getTxInfArray();

        if (txInfArr == null) {
        	return null;
        }
        
        List<PaymentTransactionInformation29> txInfList = new ArrayList<PaymentTransactionInformation29>();
        PaymentTransactionInformation29 txInf = null;

        for (int i = 0; i < txInfArr.length; i++) {
        	txInf = txInfArr[i];
        	if (txInf != null) {
        		txInfList.add(txInf);
        	}
        }
        
        if (txInfList.isEmpty()) {        		
                        
        	return null;
        }
        
        validatedArr = txInfList.toArray(new PaymentTransactionInformation29[txInfList.size()] );
           
        return validatedArr; 
    } 

    /**
     * Creates GrpHdr when absent, so any header getter can add an empty header to the document.
     */
    protected GroupHeader41 getGroupHeader() {
        FIToFIPaymentReversalV02 rvslObj = getReversalObj();
        GroupHeader41 grpHdr = rvslObj.getGrpHdr();
        grpHdr = (grpHdr == null) ? rvslObj.addNewGrpHdr() : grpHdr;
        return grpHdr;
    }
    
    /**
     * Unlike the header, SttlmInf is not created here and may be null.
     */
    protected SettlementInformation13 getSettlementInformation() {
        return getGroupHeader().getSttlmInf();
    }

    /**
     * Same result as getInterBankSettlementDate: group date first, then the first TxInf date.
     */
    @Override
    public  Calendar getTransactionInterBankSettlementDate() {
    	
    	return getInterBankSettlementDate();

    }
    
    /**
     * Uses the raw array's first entry and the currency of its RvsdIntrBkSttlmAmt, which that
     * entry must carry; null when the array is empty.
     */
    @Override
    public  String getTotalInterBankSettlementCcy() {
          
    	PaymentTransactionInformation29[] txInfArray = getTxInfArr();
    	if( txInfArray==null || txInfArray.length<=0){
    		return null;		
    	}
		return txInfArray[0].getRvsdIntrBkSttlmAmt().getCcy().toString();
        
    }
    
    /**
     * Returns the currency only when every TxInf has an original reference with an amount and
     * currency and all currencies agree ignoring case; e.g. EUR and eur yield the last one seen,
     * EUR and USD yield null.
     */
    protected String findTotalInterBankSettlementAmountCcy(){
        OriginalTransactionReference13[] orgnTxRefArr = getOriginalTransactionReference13Array();
        if (orgnTxRefArr == null) {
            return null;
        }
        String pacsInterBankSettlementCcy = null;

        ActiveOrHistoricCurrencyAndAmount currencyAndAmount = null;
        String prevCcy = null;
        for (int i = 0; i < orgnTxRefArr.length; i++) {
            currencyAndAmount = orgnTxRefArr[i].getIntrBkSttlmAmt();
            if (currencyAndAmount == null) {
                return null;
            }
            pacsInterBankSettlementCcy = currencyAndAmount.getCcy();
            if (pacsInterBankSettlementCcy == null) {
                return null;
            }
            if (prevCcy == null) {
                prevCcy = pacsInterBankSettlementCcy;
            } else {
                if (!pacsInterBankSettlementCcy .equalsIgnoreCase(prevCcy)) {
                    return null;
                }
            }        
        }        
        return pacsInterBankSettlementCcy;
    }
    
    @Override
    public  BigDecimal getTotalInterBankSettlementAmount() {
    	return calculateTotalInterBankSettlmentAmount(); 
     }
    
    /**
     * Sums OrgnlTxRef/IntrBkSttlmAmt over TxInf entries, skipping entries without a reference or
     * amount; e.g. 100.00, a missing amount and 25.00 give 125.00. Zero when there are no entries.
     */
    protected  BigDecimal calculateTotalInterBankSettlmentAmount() {
        BigDecimal pacsTotalTxAmount = new BigDecimal(0.0);
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();  
        
        if (nonNullTxInfArr == null) {
        	return pacsTotalTxAmount;
        }
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
           PaymentTransactionInformation29 paymentTxInfo = nonNullTxInfArr[i];                   
           OriginalTransactionReference13 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
           
            if (orgnlTxRef != null) {
                ActiveOrHistoricCurrencyAndAmount objCurrencyAndAmount = orgnlTxRef.getIntrBkSttlmAmt();
                if (objCurrencyAndAmount != null) {
                    BigDecimal amount = objCurrencyAndAmount.getBigDecimalValue();
                    pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
                }
            }
        }
        return pacsTotalTxAmount;
    }

    @Override
    public int getTotalNumberOfTransactions() {
        // Integer.parseInt throws NumberFormatException when NbOfTxs is absent, not numeric or
        // beyond int range.
        int nooOfTx = Integer.parseInt(getNoOfTransactions());
        return nooOfTx;
     }
    
    @Override
    public String getServiceLevel() {
    	throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
    }
    
 
    @Override
    public String getBankOperationType() {
        throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
    }
    
    /**
     * The message id doubles as the file id.
     */
    @Override
    public String getFileId() {
        return getMessageId();
    }

    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName() {
        return PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL;
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.MPMREVERSAL; 
    }

    /**
     * getMessageName and getPacsType both report PACS_007_001_02MPM.
     */
    @Override
    public PacsUtil.PacsType getMessageName() {
        return PacsUtil.PacsType.PACS_007_001_02MPM;
    }
    
    @Override
    public String getCxlId() {
    	throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
    }
    
	/**
	 * The assignment id reads the message id, while setAssignmentId is rejected.
	 */
	protected String getAssignmentId(){
		return getGroupHeader().getMsgId();
	}
	
	/**
	 * Same value as getOriginalMessageId.
	 */
	@Override
	public String getorgnlMsgId() {
		
		String orgnlMsgId = getOrgnlGrpInf().getOrgnlMsgId();
	
		return orgnlMsgId;
	}
	
	@Override
	public String getOrgtrNm() {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

    @Override
	public void setAssignmentId(String id){
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}
		
	/**
	 * Any agent value other than "InstgAgt" (case-insensitive) targets the instructed agent.
	 * Missing agents are created together with their FinInstnId; an existing agent is assumed to
	 * already hold one.
	 */
	public void setBICAgt(String agent, String bicOrBei) {
		
		if (Text.isBlank(bicOrBei)) {
            return;
        }
		
		GroupHeader41 groupHeader = getGroupHeader();
		
		BranchAndFinancialInstitutionIdentification4 inst = null;
		
		if (agent.equalsIgnoreCase("InstgAgt")){
			inst = groupHeader.getInstgAgt();
			if (inst == null) {
				groupHeader.addNewInstgAgt().addNewFinInstnId();
	        }
		} else { //instructed agent
			inst = groupHeader.getInstdAgt();
			if (inst == null) {
				groupHeader.addNewInstdAgt().addNewFinInstnId();
	        }
		}

		// Re-reads the agent because the local variable is still null when the agent was just
		// created above.
		inst = (agent.equalsIgnoreCase("InstgAgt")) ? groupHeader.getInstgAgt():
											          groupHeader.getInstdAgt();
		inst.getFinInstnId().setBIC(bicOrBei);

	}
	
	
	/**
	 * Writes the name into the originator of every reversal reason on the first TxInf, creating
	 * Orgtr where absent. getReversalReasonInfo returns null without TxInf entries, so at least
	 * one TxInf is required; with no reasons nothing is written.
	 */
	public void setReversalOriginatorName(String originatorName) {
		
		if (Text.isBlank(originatorName)) {
	           return;
	       }
		ReversalReasonInformation6[] rvslRsnInf = getReversalReasonInfo();
		
		for (int i = 0; i < rvslRsnInf.length; i++) {
		
			PartyIdentification32 rvslOrgtr = rvslRsnInf[i].getOrgtr();
		       
	        if (rvslOrgtr == null) {
	        	rvslOrgtr = rvslRsnInf[i].addNewOrgtr();
	        }		
			rvslOrgtr.setNm(originatorName);			
		}
	}
	
	/**
	 * When Orgtr already exists it must carry Id/OrgId; only a missing Orgtr gets the full
	 * Orgtr/Id/OrgId chain created.
	 */
	public void setReversalOriginatorIdBIC(String bicOrBei) {
		
		if (Text.isBlank(bicOrBei)) {
	           return;
	    }
		
		ReversalReasonInformation6[] rvslRsnInf = getReversalReasonInfo();
		
		for (int i = 0; i < rvslRsnInf.length; i++) {
			
			PartyIdentification32 rvslOrgtr = rvslRsnInf[i].getOrgtr();
			OrganisationIdentification4 rvslOrgtrId = null;
				
			if (rvslOrgtr == null) {
				rvslOrgtrId = rvslRsnInf[i].addNewOrgtr().addNewId().addNewOrgId();
			} else {
				rvslOrgtrId = rvslOrgtr.getId().getOrgId();
			}
			rvslOrgtrId.setBICOrBEI(bicOrBei);
		}
	}

	/**
	 * getOrgnlTxRef resolves to the last TxInf's reference, so the SEPA service level code lands
	 * there; PmtTpInf and SvcLvl are created as needed.
	 */
	@Override
	public void setOrgnlTxRefPmtTpInfSvcLvl() {
		PaymentTypeInformation22 pmtTypInf = getOrgnlTxRef().getPmtTpInf();
		
		ServiceLevel8Choice svcLvl = null;
        
        if (pmtTypInf == null) {
        	svcLvl = getOrgnlTxRef().addNewPmtTpInf().addNewSvcLvl();
        } else {
        	svcLvl = pmtTypInf.getSvcLvl() == null ? pmtTypInf.addNewSvcLvl() : pmtTypInf.getSvcLvl();
        }
        
        svcLvl.setCd(ServiceLevel1Code.SEPA.toString());
	}
	
    
	/**
	 * getOrgnlTxRef adds an OrgnlTxRef to every TxInf lacking one but returns only the last one,
	 * which is where the name is written. It returns null with no TxInf, so at least one is
	 * required.
	 */
	@Override
	public void setDebtorName(String debtorName) {
	
		if (Text.isBlank(debtorName)) {
	           return;
	    }
		      
        OriginalTransactionReference13 origTxRef = getOrgnlTxRef();
        
        PartyIdentification32 dbtr = origTxRef.getDbtr();
        
        if (dbtr == null) {
           dbtr = origTxRef.addNewDbtr();
        }       
        
        dbtr.setNm(debtorName);
	}
	
	/**
	 * The IBAN goes into the last TxInf's original reference, creating DbtrAcct and its Id when
	 * missing.
	 */
	public void setDebtorAccount(String debtorIBANAccount) {
		     
		if (Text.isBlank(debtorIBANAccount)) {
	           return;
	    }
		      
        OriginalTransactionReference13 origTxRef = getOrgnlTxRef();
        
        CashAccount16 dbtrAcct = origTxRef.getDbtrAcct();
        
        AccountIdentification4Choice dbtrAcctId = null;
        
        if (dbtrAcct == null) {
	       dbtrAcctId = origTxRef.addNewDbtrAcct().addNewId();
        } else {
	       dbtrAcctId = dbtrAcct.getId() == null ? dbtrAcct.addNewId() : dbtrAcct.getId();
        }
        
        dbtrAcctId.setIBAN(debtorIBANAccount);                		
	}
    
	/**
	 * Agent must be exactly "DbtrAgt" or "CdtrAgt"; any other value is ignored. Each branch covers
	 * three states: agent missing, agent without FinInstnId, and agent complete.
	 */
	public void setDebtorCreditorAgent(String agent, String bic) {
		if(Text.isBlank(bic)) {
			return;
		}
		OriginalTransactionReference13 orgnlTxRef = getOrgnlTxRef();
		
		if(agent.equals("DbtrAgt")) {
			
			if (orgnlTxRef.getDbtrAgt() == null) {
		        orgnlTxRef.addNewDbtrAgt().addNewFinInstnId().setBIC(bic);
            } else if (orgnlTxRef.getDbtrAgt().getFinInstnId() == null) {
	        	orgnlTxRef.getDbtrAgt().addNewFinInstnId().setBIC(bic);	
	        } else {
	        	orgnlTxRef.getDbtrAgt().getFinInstnId().setBIC(bic);
            }				
		
		} else if (agent.equals("CdtrAgt")) {
			if (orgnlTxRef.getCdtrAgt() == null) {
	            orgnlTxRef.addNewCdtrAgt().addNewFinInstnId().setBIC(bic);
            } else if (orgnlTxRef.getCdtrAgt().getFinInstnId() == null) {
	        	orgnlTxRef.getCdtrAgt().addNewFinInstnId().setBIC(bic);			
	        } else {
	        	orgnlTxRef.getCdtrAgt().getFinInstnId().setBIC(bic);
	         }			
		}	   
    
    }
	
	/**
	 * Agent must be "Debtor" or "Creditor"; the BIC goes into that agent's FinInstnId on the last
	 * TxInf's original reference. An existing agent is assumed to hold FinInstnId already; only a
	 * newly added agent gets one created.
	 */
	public void setFinancialInstructionId(String agent, String bicOrBei){
	    if (Text.isBlank(bicOrBei)) {
	            return;
	        }
	    
	    FinancialInstitutionIdentification7 finInstnId = null;
	    
	    OriginalTransactionReference13 origTxRef13 = getOrgnlTxRef();
	    
	    // Null only when there are no TxInf entries.
	    if (origTxRef13 == null) {
	    	return;
	    }
	    
	    BranchAndFinancialInstitutionIdentification4 agt = null;
	    
	    if (agent.equals("Debtor")) {
	      
	       agt = origTxRef13.getDbtrAgt();
	      
	       if (agt == null) {
	    	   agt = origTxRef13.addNewDbtrAgt();
	    	   finInstnId = agt.addNewFinInstnId();
		     } else {
		    	finInstnId = agt.getFinInstnId();
		     }
	       
	    } else if (agent.equals("Creditor")){
	       
	    	agt = origTxRef13.getCdtrAgt();
	       
		       if (agt == null) {	
		    	   agt = origTxRef13.addNewCdtrAgt();
		    	   finInstnId = agt.addNewFinInstnId();
			     } else {
			    	 finInstnId = agt.getFinInstnId();
			     }
	       }
		 finInstnId.setBIC(bicOrBei);
	        
	  }
	
	/**
	 * Ensures each TxInf has an OrgnlTxRef, then writes the id into the creditor agent's Othr/Id
	 * of the reference left in orgnlTxRef after the loop, which is the last TxInf's.
	 */
	public void setFinancialInstructionByPrtryId(String id) {
		
		if (Text.isBlank(id)) {
	        return;
	     }	
		
		OriginalTransactionReference13 orgnlTxRef = null;
		
		PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
		
        if (nonNullTxInfArr == null) {
        	return;
        }
	    
	    for (int i = 0; i < nonNullTxInfArr.length; i++) {
	    	PaymentTransactionInformation29 objTransactionInformation = nonNullTxInfArr[i];

	    	orgnlTxRef = objTransactionInformation.getOrgnlTxRef();
		        	
	        if(orgnlTxRef == null) {
	        		orgnlTxRef = objTransactionInformation.addNewOrgnlTxRef();
	            }
	    }
	        
        // CdtrAgt, FinInstnId and Othr are each created only when missing, so an existing Othr has
        // its Id overwritten.
        BranchAndFinancialInstitutionIdentification4 cdtrAgt = orgnlTxRef.getCdtrAgt();
        
        if(orgnlTxRef.getCdtrAgt() == null) {
        	cdtrAgt = orgnlTxRef.addNewCdtrAgt();	
        }
        
        FinancialInstitutionIdentification7 finInstnId = cdtrAgt.getFinInstnId();
        
        if(cdtrAgt.getFinInstnId() == null) {
        	finInstnId = cdtrAgt.addNewFinInstnId();	
        }
        
        GenericFinancialIdentification1 prtryId = finInstnId.getOthr();
        
        if(prtryId == null) {
        	prtryId = finInstnId.addNewOthr();
        }
        
        prtryId.setId(id);	
	}
	
	@Override
	public void setCreditorName(String creditorName) {
		      
		if (Text.isBlank(creditorName)) {
	           return;
	    }    		      
    
        OriginalTransactionReference13 origTxRef13 = getOrgnlTxRef();
        
        PartyIdentification32 cdtr = origTxRef13.getCdtr();
        
        if (cdtr == null) {
           cdtr = origTxRef13.addNewCdtr();
        }  		
        
        cdtr.setNm(creditorName);    		        	
	}
    
    /**
     * Delegates to addNewCreditorAccountId, which resolves the last TxInf's reference and creates
     * CdtrAcct/Id as needed; blank input writes nothing.
     */
    public void setCreditorAccount(String creditorAccount) {
    	     
    	if (!Text.isBlank(creditorAccount)) {
    		AccountIdentification4Choice cdtrAcctId = addNewCreditorAccountId();             
            cdtrAcctId.setIBAN(creditorAccount);
        }
    	
    }
	
	
    /**
     * Ensures at least one TxInf before writing; the MPMEvnt block goes on raw index 0, and name,
     * description and source are set on the event read back after addNewMPMEvnt.
     */
    public void setMpmEventBlock(String name, String desc, String source) {
        FIToFIPaymentReversalV02 reversalObj = getReversalObj();
        PaymentTransactionInformation29[] txInfArray = getTxInfArr();

        //Check if there are transaction TxInfArray
        if(txInfArray.length < 1) {
            reversalObj.addNewTxInf();
            txInfArray = getTxInfArr();
        }

        PaymentTransactionInformation29 txInf = reversalObj.getTxInfArray(0);
        txInf.addNewMPMEvnt();

        txInf.getMPMEvnt().setName(name);
        txInf.getMPMEvnt().setDescription(desc);
        txInf.getMPMEvnt().setSource(source);
    }

    /**
     * Relies on setMpmEventBlock to create the event on TxInf 0, then adds an AdditionalReason and
     * fills the entry at index 0 with the code. The reason text is copied only when non-empty, and
     * getReason must not return null.
     */
    public void setMpmEventBlockWithAddtlRsn(String name, String desc, String source, PacsAdditionalReason pacsAddtlRsn) {
        setMpmEventBlock(name, desc, source);
        PaymentTransactionInformation29 txInf = getReversalObj().getTxInfArray(0);
        MPMEvent event = txInf.getMPMEvnt();

        event.addNewAdtnlrsn();
        AdditionalReason addtlRsn = event.getAdtnlrsnArray(0);
        addtlRsn.setCode(pacsAddtlRsn.getCode());

        if (!pacsAddtlRsn.getReason().isEmpty()){
            addtlRsn.setReason(pacsAddtlRsn.getReason());
        }

        event.setSource(source);

    }
  
    /**
     * Calls getOrgnlTxRef twice; both calls return the same last-TxInf reference, since the first
     * call has already created it if missing.
     */
    private AccountIdentification4Choice addNewCreditorAccountId() {
    	CashAccount16 cdtrAcct = getOrgnlTxRef().getCdtrAcct();
    	 
        AccountIdentification4Choice cdtrAcctId = null;
        if (cdtrAcct == null) {
        	cdtrAcctId = getOrgnlTxRef().addNewCdtrAcct().addNewId();
        } else {
        	cdtrAcctId = cdtrAcct.getId() == null ? cdtrAcct.addNewId() : cdtrAcct.getId();
        }
        return cdtrAcctId;
    	
    }
    
    /**
     * Reads reversal reasons from the first non-null TxInf only; null when there are no TxInf
     * entries, otherwise an array that may be empty.
     */
    public ReversalReasonInformation6[] getReversalReasonInfo() {
    	
    	PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();

        if (nonNullTxInfArr == null) {
        	return null;
        }
        
        ReversalReasonInformation6[] reasonArr = null;
        
        reasonArr = nonNullTxInfArr[0].getRvslRsnInfArray();              
    
        return reasonArr;
    }

	@Override
	public PacsUtil.PacsType getPacsType() {
		 return PacsUtil.PacsType.PACS_007_001_02MPM;
	}

	/**
	 * Writes the amount of the reversed total (TtlRvsdIntrBkSttlmAmt), creating the element when
	 * missing; the currency is set separately by setTotalInterBankSettlementCurrency.
	 */
	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        final GroupHeader41 groupHeader = getGroupHeader();
		//Check if it is not null before setting it
		if (groupHeader.getTtlRvsdIntrBkSttlmAmt() == null)
			groupHeader.addNewTtlRvsdIntrBkSttlmAmt();
		//Set it once we are sure that it is not null
		groupHeader.getTtlRvsdIntrBkSttlmAmt().setBigDecimalValue(amount);
	}
	
	/**
	 * Blank currencies are ignored; otherwise the reversed total element is created if needed and
	 * only its currency changes.
	 */
	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		//Set the total currency only when we know it is not null
        if (Text.isBlank(ccy)) {
            return;
        }
        final GroupHeader41 groupHeader = getGroupHeader();
        ActiveCurrencyAndAmount ccyAmt = groupHeader.getTtlRvsdIntrBkSttlmAmt();
        //Check if it is not null before setting it
        if (ccyAmt == null)
            ccyAmt = groupHeader.addNewTtlRvsdIntrBkSttlmAmt();
        //Set it once we are sure that it is not null
        ccyAmt.setCcy(ccy);		
	}
	
	/**
	 * Creates SttlmInf and ClrSys on demand, unlike setClrSysPrtry; blank input writes nothing.
	 */
	@Override
	 public void  setClearingSystemProprietary(String clearingSystemProprietary) {
		 if (!Text.isBlank(clearingSystemProprietary)){
			GroupHeader41 grpHdr = getGroupHeader();
			SettlementInformation13 settlementInformation = grpHdr.getSttlmInf();
			 
			if (settlementInformation == null){
				settlementInformation = grpHdr.addNewSttlmInf();
			}					
			ClearingSystemIdentification3Choice clrSys = settlementInformation.getClrSys();
			if (clrSys == null){
				clrSys = settlementInformation.addNewClrSys();
			}			 
	    	 clrSys.setPrtry(clearingSystemProprietary);
		 }			
		
	}

	 //We need to merge all TxInf here not only from Original Transaction Reference

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		
		// The source must be an MPMReversalPacsDocumentAdapter, since getTransactionInformationArr
		// casts it and other adapter types throw ClassCastException. A source without transactions
		// leaves this document unchanged.
		PaymentTransactionInformation29[] txInfArrToAdd = getTransactionInformationArr(sourceAdapter);
		if(txInfArrToAdd == null || txInfArrToAdd.length < 1) {
			return;
		}
		PaymentTransactionInformation29[] txInfArrTobeAddedTo = getTxInfArr();
		// When this document has no TxInf yet, it also takes the source's original message id and
		// name id and replaces its TxInf array; otherwise the source entries are appended after
		// the existing ones and the original group information stays as is.
		if(txInfArrTobeAddedTo == null || txInfArrTobeAddedTo.length < 1) {
			OriginalGroupInformation22 originalGroupInformation = getOrgnlGrpInf();
			String orgnlMsgId = sourceAdapter.getOriginalMessageId();
			originalGroupInformation.setOrgnlMsgId(orgnlMsgId);
			String orgnlMsgNmId = sourceAdapter.getOriginalMessageNameId();
			originalGroupInformation.setOrgnlMsgNmId(orgnlMsgNmId);
			getReversalObj().setTxInfArray(txInfArrToAdd);
		} else {
			addPaymentTransactionInformation(txInfArrToAdd);
		}
	}
	
	private PaymentTransactionInformation29[] getTransactionInformationArr(PacsDocumentAdapter pacsDocumentAdapter){

		PaymentTransactionInformation29[] nonNullTxInfArr = ((MPMReversalPacsDocumentAdapter) pacsDocumentAdapter).getNonNullTxInfArr();
        
        return nonNullTxInfArr; 
	}
	
	/**
	 * Appends after the existing raw entries in source order; e.g. existing [A, B] plus [C]
	 * becomes [A, B, C].
	 */
	private void addPaymentTransactionInformation(PaymentTransactionInformation29[] txInfArrToAdd) {
		
		//Check if the objects to add are null or not
		if (txInfArrToAdd == null)
				return;
		
		//Get the existing array of the transaction information from the current Pacs Doc
		PaymentTransactionInformation29[] oldPaymentTxInfoArray = getTxInfArr();			
		//Get the list of old one
		List<PaymentTransactionInformation29> paymentTxInfoList =Arrays.asList(oldPaymentTxInfoArray);
		//This is done since we are getting fixed list and to avoid UnsupportedOperationException  
		paymentTxInfoList = new ArrayList<>(paymentTxInfoList);
		//Put the new entry in the list
		List<PaymentTransactionInformation29> newPaymentTxInfoList =Arrays.asList(txInfArrToAdd);		
		//Add it to the current list
		paymentTxInfoList.addAll(newPaymentTxInfoList);
		//Create the summed array from the list
		PaymentTransactionInformation29[] summedTxInfArr = paymentTxInfoList.toArray(new PaymentTransactionInformation29[0]);
		//Update the current list of transaction information with the new one
		getReversalObj().setTxInfArray(summedTxInfArr);
		

	}
	
	 /**
	  * Returns a list holding only this adapter when there are no TxInf entries. Otherwise each
	  * non-null TxInf becomes its own new document whose group header copies this one with NbOfTxs
	  * forced to "1"; other header values such as totals are copied unchanged, and OrgnlGrpInf is
	  * copied as well.
	  */
	 @Override
		public List<PacsDocumentAdapter> split() throws XmlException {
		  List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
	      PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
	      //If there is no transactions then there is no need to Split. Hence return from here
	      if (nonNullTxInfArr == null){
	    	  newPacsDocumentAdapterList.add(this);
	    	  return newPacsDocumentAdapterList;
	      }
	      //There are few common data which needs to be same for split documents
	      GroupHeader41 groupHeader = getGroupHeader();
	      OriginalGroupInformation22 originalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument().getFIToFIPmtRvsl().getOrgnlGrpInf();
		  //Create the Pacs Document
	      for (int i = 0; i < nonNullTxInfArr.length; i++) {
	           PaymentTransactionInformation29 paymentTxInfo = nonNullTxInfArr[i];
	            // The factory document must already contain FIToFIPmtRvsl, GrpHdr and OrgnlGrpInf,
	            // because they are read and then filled with set.
	            DocumentDocument documentDocument = PacsDocumentFactory.newPacs007_001_02MPM();
	            Document document = documentDocument.getDocument();
	            FIToFIPaymentReversalV02 mpmReversal = document.getFIToFIPmtRvsl();
	            mpmReversal.setTxInfArray(new PaymentTransactionInformation29[]{paymentTxInfo});	         
	            GroupHeader41 newGroupHeader = mpmReversal.getGrpHdr();
	            newGroupHeader.set(groupHeader);
	            newGroupHeader.setNbOfTxs("1");
	            OriginalGroupInformation22 newOriginalGroupInformation = mpmReversal.getOrgnlGrpInf();
	            newOriginalGroupInformation.set(originalGroupInformation);
	            // Each new document is wrapped through PacsDocumentAdapterFactory rather than by
	            // constructing this class directly.
	            PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(documentDocument); 
			    newPacsDocumentAdapterList.add(newAdapter);
		      }
		  //Return the new Adaptor List
		  return newPacsDocumentAdapterList;
		  
	}
	 
	 /**
	  * Returns one reason code per OrgnlGrpInf reversal reason, only when GrpRvsl is true; null
	  * otherwise or when there are no reasons. Each reason must hold Rsn.
	  */
	 public String[] getGroupReversalReasonInfo() {
		 
		 if(!getGroupReversal()){
			 return null;
		 }

		 OriginalGroupInformation22 originalGroupInformation = getReversalObj().getOrgnlGrpInf();
		 ReversalReasonInformation6[] revReasonArr = originalGroupInformation.getRvslRsnInfArray();

		 if(revReasonArr == null || revReasonArr.length < 1){
			 return null;
		 }

		 String[] reasonCode = new String[revReasonArr.length];

		 for(int i=0; i<revReasonArr.length; i++){
			 reasonCode[i] = revReasonArr[i].getRsn().getCd();
		 }
		 return reasonCode;

	 }



	 /**
	  * Returns the reversal ids of all TxInf in the document.
	  *
	  * @return An array of Transaction Ids, one per TxInf. For directly returning
	  * the first TxInf, getTxInfFirstElement() should be used.
	  */
	 @Override
	 public String[] getTransactionId() {

		 // One slot per non-null TxInf, in order; a slot is null when that TxInf has no RvslId.
		 String[] reversalTxIds = null;
		 
		 PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();

        if (nonNullTxInfArr == null) {
        	return null;
        }
		 
		 reversalTxIds = new String[nonNullTxInfArr.length];

		 for (int i = 0; i < nonNullTxInfArr.length; i++) {

			  PaymentTransactionInformation29 pymtTxInfo29 = nonNullTxInfArr[i];

			  reversalTxIds[i] = pymtTxInfo29.getRvslId();
		 }

		return reversalTxIds;
	 }

	 /**
	  * @param oldTransactionIdArray The old values which are required to be changed
	  * @param newTransactionIdArray The new values corresponding to the old values which are required to be changed
	  */
	 @Override
	 public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {

		 // converToMap pairs old and new ids, and only TxInf whose current RvslId is a key get
		 // changed. Example: old [A, B] and new [X, Y] turn RvslId A into X and leave C as C.
		 Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);

		 PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();

        if (nonNullTxInfArr == null) {
        	return;
        }

		 /*
		 Iterator through all the transaction id
		 Get the corresponding new transaction id from map
		 If it is not found in the Map, do not set it.
		  */
		 for (int i = 0; i < nonNullTxInfArr.length; i++) {
			 PaymentTransactionInformation29 pymtTxInfo29 = nonNullTxInfArr[i];
			 String currentTxId = pymtTxInfo29.getRvslId();
			 String newTxId = oldNewTxMap.get(currentTxId);
			 if (newTxId!=null){
				 pymtTxInfo29.setRvslId(newTxId);
			 }
		 }
	 }

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {

		OriginalGroupInformation22 orignalGroupInformation = getOrgnlGrpInf();
		orignalGroupInformation.setOrgnlCreDtTm(originalMessageCreDateTime);

	}

	@Override
	public void setCancellationId(String cancellationId) {
		throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	}

	@Override
	public void setStatusId(String statusId) {
		throw new UnsupportedOperationException("This operation is not allowed on Request For Cancellation Message ");
	}

	/**
	 * Positional like setOriginalEndToEndIds: originalTxIds[i] goes to the i-th non-null TxInf, so
	 * the array must be non-null and not shorter than the entry count.
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		 // Get the Transaction Information  
       PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
       
       if (nonNullTxInfArr == null) {
       	return;
       }
       
       for (int i = 0; i < nonNullTxInfArr.length; i++) {
    	   
          	PaymentTransactionInformation29 objPaymentTransactionInformation = nonNullTxInfArr[i];
          
  			objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
       }				
	}

	/**
	 * Appends a new RvslRsnInf to each TxInf for every map entry, so repeated calls add reasons
	 * rather than replace them. Only the keys become reason codes, and a blank key still adds an
	 * RvslRsnInf without Rsn. Example: two keys and three TxInf add six reason blocks.
	 */
	@Override
	public void setReasonCodes(Map<String, String> rvslReasonCodes) {
		
		if (rvslReasonCodes == null) {
			return;
		}
		
		 // Get the Transaction Information  
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
        
        if (nonNullTxInfArr == null) {
        	return;
        }
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	
        	PaymentTransactionInformation29 objPaymentTransactionInformation = nonNullTxInfArr[i];
               
            for (Map.Entry<String, String> mapEntry : rvslReasonCodes.entrySet()) {
            	
            	ReversalReasonInformation6 rvslInf = objPaymentTransactionInformation.addNewRvslRsnInf();
            	
                if (!Text.isBlank(mapEntry.getKey())) {
                	
                	ReversalReason4Choice rvslChoice = rvslInf.addNewRsn();
                	rvslChoice.setCd(mapEntry.getKey());
                }
            }
        }
		
	}

	  /**
	   * Returns the common interbank settlement date of all original references; null when any
	   * TxInf lacks a reference or date, or when two dates differ by Calendar.equals, which also
	   * compares time zone and calendar settings.
	   */
	  protected Calendar findInterBankSettlementDate(DocumentDocument pacsDocument){
	        OriginalTransactionReference13[] orgnTxRefArr = getOriginalTransactionReference13Array();
	        if (orgnTxRefArr == null) {
	            return null;
	        }
	        Calendar pacsTxInterBankSettlementDate = null;

	        Calendar priorPacsTxInterBankSettlementDate = null;
	        for (int i = 0; i < orgnTxRefArr.length; i++) {
	        	pacsTxInterBankSettlementDate = orgnTxRefArr[i].getIntrBkSttlmDt();
	            if (pacsTxInterBankSettlementDate == null) {
	                return null;
	            }
	            if (priorPacsTxInterBankSettlementDate == null) {
	                priorPacsTxInterBankSettlementDate = pacsTxInterBankSettlementDate;
	            } else {
	                if (!pacsTxInterBankSettlementDate .equals(priorPacsTxInterBankSettlementDate)) {
	                    return null;
	                }
	            }
	         
	        }
	        return pacsTxInterBankSettlementDate;
	  }
	    
	  /**
	   * Throws RuntimeException when the Document or FIToFIPmtRvsl is absent; the constructor adds
	   * both only when the Document is missing, so a Document without the reversal element still
	   * fails here.
	   */
	  public FIToFIPaymentReversalV02 getReversalObj() {
	        final String EXCEPTION_MSG = "This Reversal Pacs documents seems to have been created programatically. A new Document object has to be created before calling this method ";
	        Document document = ((DocumentDocument) pacsDocument).getDocument();
	        if (document == null) {
	            throw new RuntimeException(EXCEPTION_MSG);
	        }
	        FIToFIPaymentReversalV02 pacs00700102 = document.getFIToFIPmtRvsl();  
	        if (pacs00700102 == null) {
	            throw new RuntimeException(EXCEPTION_MSG);
	        }
	        
	        return pacs00700102;
	    }
	    
	
	  protected OriginalGroupInformation22 getOrgnlGrpInf() {
	        return getReversalObj().getOrgnlGrpInf();
	  }
	    
	  /**
	   * Side effect: each TxInf without OrgnlTxRef gets one. The loop keeps overwriting
	   * orgnlTxRef, so the returned reference is the last non-null TxInf's.
	   */
	  public OriginalTransactionReference13 getOrgnlTxRef() {
    	
        OriginalTransactionReference13 orgnlTxRef = null;
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
        
        if (nonNullTxInfArr == null) {
        	return null;
        }

        PaymentTransactionInformation29 txInf = null;
	
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	
        	txInf = nonNullTxInfArr[i];

        	orgnlTxRef = txInf.getOrgnlTxRef();

        	if (orgnlTxRef == null) {
        		orgnlTxRef = txInf.addNewOrgnlTxRef();
        	}
        }       
        return orgnlTxRef;
    }
	  
    /**
     * All or nothing: null as soon as one TxInf lacks OrgnlTxRef, never a partly filled array.
     * Nothing is created, unlike getOrgnlTxRef.
     */
    private OriginalTransactionReference13[] getOriginalTransactionReference13Array(){
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
   
    	if (nonNullTxInfArr == null) {
        	return null;
        }
        
        int arrSize = nonNullTxInfArr.length;

        OriginalTransactionReference13[] orgnlTxRef13Arr = new OriginalTransactionReference13[arrSize];
        
        PaymentTransactionInformation29 paymentTxInfo = null;
        
        OriginalTransactionReference13 originalTransactionReference = null;
        
        for (int i = 0; i < arrSize; i++) {
        	
        	paymentTxInfo = nonNullTxInfArr[i];
    	
        	originalTransactionReference = paymentTxInfo.getOrgnlTxRef();
    	
        	if (originalTransactionReference == null) {
        		return null;
        	}
        	orgnlTxRef13Arr[i] = originalTransactionReference;
        }             
        return orgnlTxRef13Arr;
    }

	/**
	 * Touches only the first non-null TxInf and its first ChrgsInf, creating Pty and FinInstnId as
	 * needed; does nothing when no charge entry exists.
	 */
	public void setChargesInfPtyBIC(String bic) {
    	
    	PaymentTransactionInformation29 paymentTxInfo = getTxInfFirstElement();
        if (paymentTxInfo != null && paymentTxInfo.getChrgsInfArray().length>0 && paymentTxInfo.getChrgsInfArray(0)!= null) {
            if (paymentTxInfo.getChrgsInfArray(0).getPty() ==null){
            	paymentTxInfo.getChrgsInfArray(0).addNewPty();
            }
            if (paymentTxInfo.getChrgsInfArray(0).getPty().getFinInstnId() == null) {
                paymentTxInfo.getChrgsInfArray(0).getPty().addNewFinInstnId();
            }
           paymentTxInfo.getChrgsInfArray(0).getPty().getFinInstnId().setBIC(bic);  
        }
    }

	/**
	 * Returns the value of the first field with a matching name, scanning TxInf entries and then
	 * their fields in order; null when none matches. Every field must have a name.
	 */
	public String getUserDefinedFields(String name) {

		PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
        
        if (nonNullTxInfArr == null) {
        	return null;
        }

        String usrDfndFldsStr = null;
        UserDefinedFields usrDfndFlds = null;
        PaymentTransactionInformation29 rvslTxInf = null;
        UserDefinedField[] userDefinedFieldArray = null;
        
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	
        	rvslTxInf  = nonNullTxInfArr[i];
			usrDfndFlds = rvslTxInf.getUsrDfndFlds();
			if (usrDfndFlds != null) {
				userDefinedFieldArray= usrDfndFlds.getUsrDfndFldArray() ;
				for (int j=0;j<userDefinedFieldArray.length;j++){
					if(userDefinedFieldArray[j].getName().equals(name)){
						usrDfndFldsStr = userDefinedFieldArray[j].getValue();
						return usrDfndFldsStr;
					}
				}
				
			}
        }
		return usrDfndFldsStr;
	}

	/**
	 * Per TxInf, updates the first field with this name or appends a new one, so this method does
	 * not add a second field with the same name; the UsrDfndFlds block is created when missing.
	 */
	public void setUserDefinedFields(String name, String value) {
		
        PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
        
        if (nonNullTxInfArr == null) {
        	return;
        }
        
        UserDefinedFields usrDfndFlds = null;


        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	PaymentTransactionInformation29 rvslTxInf = nonNullTxInfArr[i];
			usrDfndFlds = rvslTxInf.getUsrDfndFlds();
			//Add the user defined fields block if it is missing
			if (usrDfndFlds == null){
				rvslTxInf.addNewUsrDfndFlds();
				usrDfndFlds = rvslTxInf.getUsrDfndFlds();
			}
			
			UserDefinedField[] usrDfndFldArr = usrDfndFlds.getUsrDfndFldArray();
			boolean isDuplicateName = false;
			for(int j=0;j<usrDfndFldArr.length;j++){
				if (usrDfndFldArr[j].getName().equals(name)){
					usrDfndFldArr[j].setValue(value);
					isDuplicateName =true;
					break;
				}
			}
			if (!isDuplicateName){
				UserDefinedField userDefinedField = usrDfndFlds.addNewUsrDfndFld();
				userDefinedField.setName(name);
				userDefinedField.setValue(value);
			}	
	          
        } 
	}

	 @Override
	 public String getOrgtrId(){
		 throw new UnsupportedOperationException(REVERSAL_EXCEPTION);
	 }

	/**
	 * First charge bearer found in TxInf order, or null.
	 */
	public ChargeBearerType1Code.Enum getChrgBr() {
		
		PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
        
        if (nonNullTxInfArr == null) {
        	return null;
        }
        
         	
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	ChargeBearerType1Code.Enum chrgBr = nonNullTxInfArr[i].getChrgBr();
            if (chrgBr != null) {
                return chrgBr;
            } 
        }
		return null;
	}
	
	/**
	 * Only SLEV is written, and to every TxInf; null or any other bearer code is ignored.
	 */
	public void setChrgBr(ChargeBearerType1Code value) {
		if(value == null ){
			return;
		}
		PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
        boolean isSlevOnly = value.getEnumValue() == ChargeBearerType1Code.SLEV;
		if(isSlevOnly == false){
			return;
		}
        if (nonNullTxInfArr == null) {
        	return;
        }
        
	        for (int i = 0; i < nonNullTxInfArr.length; i++) {
	        	nonNullTxInfArr[i].setChrgBr(ChargeBearerType1Code.SLEV);
	        }		
	}
	
	/**
	 * Returns the first non-empty charges array in TxInf order, or null.
	 */
	public ChargesInformation5[] getChrgsInf() {
		PaymentTransactionInformation29[] nonNullTxInfArr = getNonNullTxInfArr();
        
        if (nonNullTxInfArr == null) {
        	return null;
        }
         	
        for (int i = 0; i < nonNullTxInfArr.length; i++) {
        	ChargesInformation5[] chrgsInfArr = nonNullTxInfArr[i].getChrgsInfArray();
            if (chrgsInfArr != null && chrgsInfArr.length>=1) {
                return chrgsInfArr;
            } 
        }
		return null;
	}
	
    /**
     * Adds a TxInf when there is none, then gives each TxInf without charges one ChrgsInf with
     * this amount and currency; entries that already have charges are left unchanged.
     */
    public void setChargeInformation(BigDecimal chargeAmount, String ChargeCcy){
        if (chargeAmount == null || Text.isBlank(ChargeCcy) ) {
            return;
        }
        PaymentTransactionInformation29[] pymtTxInfo29 = getTxInfArr(); //list of pymtTxInfo
        		
	        if ( pymtTxInfo29 == null || pymtTxInfo29.length == 0 ){
	        	getReversalObj().addNewTxInf();
	        	pymtTxInfo29 = getTxInfArr();
	        }

        for (int i = 0; i < pymtTxInfo29.length; i++) {
        	ChargesInformation5[] chargeInfArray = pymtTxInfo29[i].getChrgsInfArray();
        	if(chargeInfArray == null || chargeInfArray.length == 0) {
        		ChargesInformation5 objChargesInformation5 = pymtTxInfo29[i].addNewChrgsInf();
        		ActiveOrHistoricCurrencyAndAmount objActiveOrHistoricCurrencyAndAmount = ActiveOrHistoricCurrencyAndAmount.Factory.newInstance();
        		objActiveOrHistoricCurrencyAndAmount.setBigDecimalValue(chargeAmount);
        		objActiveOrHistoricCurrencyAndAmount.setCcy(ChargeCcy);
        		objChargesInformation5.setAmt(objActiveOrHistoricCurrencyAndAmount);
        	}
        }
    }
    
	/**
	 * CtrlSum straight from the header; null when unset.
	 */
	@Override
	public BigDecimal getControlSum() {
		GroupHeader41 groupHeader = getGroupHeader();
		return groupHeader.getCtrlSum();
	}
	
	@Override
	public BigDecimal getReversedInterBankSettlementAmount() {
		// Reads raw index 0 only; zero when the array is null or the amount is absent.
		PaymentTransactionInformation29[] txInfArr =  this.getTxInfArr();
		if(txInfArr == null) {
			return new BigDecimal(0.0);
		}
		ActiveCurrencyAndAmount rvsdIntrBkSttlmAmt =  txInfArr[0].getRvsdIntrBkSttlmAmt();
		if (rvsdIntrBkSttlmAmt == null) {
			return new BigDecimal(0.0);
		}
		return rvsdIntrBkSttlmAmt.getBigDecimalValue();
		
	}
	
	@Override
	public BigDecimal getReversedInstructedAmount() {
		// Zero when no TxInf carries RvsdInstdAmt.
		ActiveOrHistoricCurrencyAndAmount rvsdIntsdmAmt =  this.getRvsdInstdAmt();
		if(rvsdIntsdmAmt == null) {
			return new BigDecimal(0.0);
		}
		return rvsdIntsdmAmt.getBigDecimalValue();
	}
	

	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		// Reads raw index 0's OrgnlIntrBkSttlmAmt; zero when the array is null or the amount is
		// absent.
		PaymentTransactionInformation29[] txInfArr = this.getTxInfArr();
		if (txInfArr == null) {
			return new BigDecimal(0.0);
		}

		ActiveOrHistoricCurrencyAndAmount amt = txInfArr[0].getOrgnlIntrBkSttlmAmt();
		if (amt == null) {
			return new BigDecimal(0.0);
		}

		return amt.getBigDecimalValue();
	}

	@Override
	public String getSettlementMethod() {
		// Empty string, not null, when no settlement method is set.
		String sttlmMtd = "";
		GroupHeader41 grpHdr = getGroupHeader();
		if (grpHdr != null) {
			SettlementInformation13 sttlmInf = grpHdr.getSttlmInf();
			if (sttlmInf != null) {
				SettlementMethod1Code.Enum sttlmMtdCd = sttlmInf.getSttlmMtd();
				if (sttlmMtdCd != null) {
					sttlmMtd = sttlmMtdCd.toString();
				}
			}
		}
		return sttlmMtd;
	}


}
