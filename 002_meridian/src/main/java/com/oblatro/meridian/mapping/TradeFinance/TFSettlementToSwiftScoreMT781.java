/*
 * Fills an outgoing MT781 target message from a trade-finance settlement source message in one
 * pass through doMapping. Fixed header values are written first, then references, a reason code
 * chosen from the source event code, and then amounts, dates and accounts. Amounts that arrive as
 * a currency, a space and a value are split and rebuilt through formatSWIFTAmount. Dates pass
 * through Swift_Date2 and the bank comment through formatMultiLineField, all inherited from
 * AbstractMapping. Several values come from repeat blocks, which are read row by row with next(),
 * and the class keeps no state between calls except its revision constant.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so it can be picked up as a Mapping bean; it has no instance
 * fields, so nothing carries over from one doMapping call to the next.
 */
@Component
public class TFSettlementToSwiftScoreMT781 extends AbstractMapping implements
		Mapping {

	public static final String _revision = "$Id: TFSettlementToSwiftScoreMT781.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

	@Override
	public void doMapping(Message source, Message target, ScriptContext scriptContext) throws MessageException {

		// Every header field except TRNO is a constant, so each mapped message carries the same
		// type, direction, priority and network values.
		target.setField("ExternalMessageType", "MT781");
		target.setField("TRNO", source.getString("MasterRef"));
		target.setField("Direction", "O");
		target.setField("Priority", "N");
		target.setField("Network", "SWIFT");

		// Get sender and destination address
		target.setField("SenderAddress",getSwiftAddressFromTIAddress(source.getString("SenderBIC"), scriptContext));
		target.setField("DestinationAddress",getSwiftAddressFromTIAddress(source.getString("DestinationBIC"), scriptContext));

		String productType = source.getString("ProductType");
		target.setField("LineOfBusiness", productType);
		target.setField("InternalReference", source.getString("InternalReference"));
		
		// Set MessageIndex and MessageTotal for B2iDelivery Monitoring 
		target.setField("B2IDeliveryMonitoring", "0");
		target.setField("MessageIndexAndTotal", "1/1");
		
		String applicantRef = source.getString("ApplicantRef");
		// A null, empty or whitespace-only ApplicantRef becomes NONREF, so CustomerReferenceNumber
		// is never blank; for example, "  " trims to "" and is replaced by NONREF.
		if(applicantRef == null || applicantRef.trim().equals("")){
			applicantRef = "NONREF";
		}
		target.setField("CustomerReferenceNumber", applicantRef);
		// MasterRef is written twice, once as TRNO and once here.
		target.setField("GuaranteeAndCreditNumber", source.getString("MasterRef"));
		
		// The pattern gives 12 digits (four-digit year, month, day, 24-hour hour, minute) from the
		// current clock in the JVM default time zone; a new formatter is built on each call.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		target.setField("CreationDateTime", dateFormat.format(new Date()));
		
		
		// EventCode Mapping for ReasonForMessage
		String eventCode = source.getString("EventCode");
		// Starting from the empty string means an event code that matches no branch still writes
		// an empty ReasonForMessage; only a null event code leaves that field unset.
		String targetReason = "";
		if (eventCode != null) {
	
			//Claim
			if ( eventCode.equals("LIG")  ||  eventCode.equals("OIG") 
					|| eventCode.equals("LIS") || eventCode.equals("OIS")) {
			
				targetReason = "CLAM";
			//Issue
			} else if(  eventCode.equals("IIG") || eventCode.equals("IIS") ) {

				targetReason = "ISSU";
			//Amendment
			} else if( eventCode.equals("AIG") || eventCode.equals("GIG")
					|| eventCode.equals("AIS") || eventCode.equals("GIS")) {

				targetReason = "AMND";
			} else if(eventCode.equals("NIG") || eventCode.equals("FIG") ||
						eventCode.equals("NIS") || eventCode.equals("FIS")) {

				targetReason = "CLOS";
			} else if( eventCode.equals("MIG") || eventCode.equals("MIS")) {

				targetReason = "MCHG";
			} else if(eventCode.equals("PIG") || eventCode.equals("PIS")) {

				targetReason = "ACHG";
			} else if( eventCode.equals("NJIG") || eventCode.equals("NJIS")) {

				targetReason = "ATER";
			} else if( eventCode.equals("BIG") || eventCode.equals("BIS")) {

				targetReason = "CORR";
			} else if( eventCode.equals("DIG") || eventCode.equals("DIS")) {

				targetReason = "REDN";
			} else if( eventCode.equals("XIG") || eventCode.equals("XIS")) {

				targetReason = "RELS";
			}

			target.setField("ReasonForMessage", targetReason);
		}
		
		String amountClm = source.getString("AmountClm");                 
        // AmountClaimed value: CURRENCY + formatted value
		if( amountClm != null ) {
			// The value must contain a space: "USD 1250.00" gives idx 3, ccy "USD" and amount
			// "1250.00", and it is written as "USD" followed by formatSWIFTAmount("1250.00",
			// "USD").
			int idx = amountClm.indexOf(" ");
			String ccy = amountClm.substring(0,idx);
			String amount = amountClm.substring(idx+1,amountClm.length());
	     	String  amountFormat = ccy + formatSWIFTAmount(amount, ccy);
	     	target.setField("AmountClaimed", amountFormat);
		}		
		
		// Counterparty Commission and Charges
		RepeatBlock counterpartyCommBlock = source.getRepeatBlock("CounterpartyComm");
		// setField is called once for each row, in the block's order, with that row's value.
		while( counterpartyCommBlock.next() ) {
			target.setField("CounterpartyCommissionAndCharges", 
					counterpartyCommBlock.getString("CounterpartyComm"));
		}
		
		//Total AmountClaimed
		target.setField("TotalAmountClaimed", source.getString("TotalAmountClaimed"));
		
		// Own commission
		target.setField("OwnCommissionAndCharges", source.getString("OwnCommissionAndCharges"));
		target.setField("DetailsOfOwnCommissionAndCharges", source.getString("ChgDetails"));
		
		// Debit guarantee commission
		RepeatBlock debitCommBlock = source.getRepeatBlock("DebitComm");              
		// Each row gets the same currency, space and amount split as AmountClaimed; null rows are
		// skipped without writing anything.
		while(debitCommBlock.next()) {                                                                             
        	String debitComm = debitCommBlock.getString("DebitComm");    
            // value: CURRENCY + formatted value              
        	if( debitComm != null ) {
            	int idx = debitComm.indexOf(" ");
                String ccy = debitComm.substring(0,idx);
                String amount = debitComm.substring(idx+1,debitComm.length());
                String  amountFormat = ccy + formatSWIFTAmount(amount, ccy);
            	target.setField("DebitGuaranteeCommission", amountFormat);
        	}   
        }        
		
		// Refund guarantee commission
		target.setField("RefundGuaranteeCommission", source.getString("RefundGuaranteeCommission"));
		
		// Amount Specification for guarantee commission
		target.setField("AmountSpecificationForGuaranteeCommission",
					  source.getString("AmountSpecificationForGuarantee"));
		
		// Calculation From
		RepeatBlock calcFromBlock = source.getRepeatBlock("CalcFrom");
		while(calcFromBlock.next()) {
			// Each CalcFrom row is converted by Swift_Date2 before it is written; the CalcTo and
			// ValDate blocks below follow the same pattern.
			target.setField("CalculationFrom", Swift_Date2(calcFromBlock.getString("CalcFrom")));
		}
		
		// Calculation To
		RepeatBlock calcToBlock = source.getRepeatBlock("CalcTo");
		while(calcToBlock.next()) {
			target.setField("CalculationTo", Swift_Date2(calcToBlock.getString("CalcTo")));
		}
		
		// Guarantee Commission in percent
		target.setField("GuaranteeCommissionInPercent", source.getString("GuaranteeCommissionInPercent"));
		
		// Base amount for calculation of guarantee commission
		target.setField("BaseAmountForCalculationOfGuaranteeCommission",
				source.getString("BaseAmountForCalculationOfGuaranteeCommission"));
		
		// Settlement Account Number
		RepeatBlock settleAcBlock = source.getRepeatBlock("SettleAC");   
        while(settleAcBlock.next()) {
        	String settleAc = settleAcBlock.getString("SettleAC");
        	// Blank account numbers are skipped, and the others get a leading slash, so 12345678
        	// becomes /12345678.
        	if(!Text.isBlank(settleAc)) {
        		target.setField("SettlementAccountNo", "/" + settleAc);
        	}
        }
        
        // Total Amount Settlement Account
        RepeatBlock totAmtSettleBlock = source.getRepeatBlock("TotAmtSettle");         
        while(totAmtSettleBlock.next()) {                                                                             
        	String totAmtSettle = totAmtSettleBlock.getString("TotAmtSettle");
            // Total Amount Settlement value: CURRENCY + formatted value              
        	if( totAmtSettle != null ) {
            	// The amount is split the same way as DebitComm, one row at a time.
            	int idx = totAmtSettle.indexOf(" ");
                String ccy = totAmtSettle.substring(0,idx);
                String amount = totAmtSettle.substring(idx+1,totAmtSettle.length());
                String  amountFormat = ccy + formatSWIFTAmount(amount, ccy);
                target.setField("TotalAmountSettlementAccount", amountFormat);
        	}   
        }
        
        // Alternative Charges Account 
        target.setField("AlternativeChargesAccount", source.getString("AlternativeChargesAccount"));

        // Total Amount For Alternative Charges Account (if present) 
    	String totalAmount = source.getString("TotalAmountForAlternativeChargesAccount");
        // Unlike the split amounts above, the currency comes from its own source field and the
        // amount has no currency prefix; the field is written only when the amount is neither null
        // nor empty.
        if( totalAmount!=null && !totalAmount.equals("") ) {
        	String totalAmountCurrency  = source.getString("TotalAmountForAlternativeChargesAccountCurrency");
        	target.setField("TotalAmtForAlternativeChargesAcct", totalAmountCurrency + 
        			formatSWIFTAmount(totalAmount, totalAmountCurrency));
        }
        
        //Value date of guarantee
        RepeatBlock valDateBlock = source.getRepeatBlock("ValDate");
        while(valDateBlock.next()) {
        	target.setField("ValueDateOfGuarantee", 
        			Swift_Date2(valDateBlock.getString("ValDate")));
        }
        
        //Exchange Rate
        target.setField("ExchangeRate", source.getString("ExchangeRate"));
        
        //Countervalue in local currency
        target.setField("CountervalueInLocalCurrency", source.getString("CountervalueInLocalCurrency"));

        
        // Bank Instructions
        target.setField("InstructionsFromTheBank", source.getString("PresNotes"));

		// Bank Contact
        target.setField("BankContact", source.getString("BankContact"));
		
		// Bank Contact Comment
        String bankComment = source.getString("BankComment");
        target.setField("BankToCorporateInformation", formatMultiLineField(scriptContext, bankComment, 6, 35));
        
        // File, customer and bank identifiers
				
		target.setField("FileIdentification",    source.getString("FileIdentification"));
		target.setField("CustomerIdentifier",     source.getString("CustomerIdentifier"));
		target.setField("ProcessingBankIdentifier", source.getString("ProcessingBankIdentifier"));
		target.setField("LeadBankIdentifier",      source.getString("LeadBankIdentifier"));
		
	}
}
