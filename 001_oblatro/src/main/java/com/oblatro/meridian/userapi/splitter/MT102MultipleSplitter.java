/*
 * Splits an MT102-style multiple message into one MT103 message per entry of its "MessageDetails"
 * repeat block. extractMessagesFromMultiple walks that block and passes each entry, with the whole
 * multiple, to populateExtractedMessage. That method builds an empty SWIFT_MT103 through
 * getMessageTransformer, copies routing fields from the multiple and amount and party fields from
 * the entry, and resolves fields that may sit at either level through getStringUsingNVR,
 * getOrderingCustomerFK and getExchangeRate. populateSwiftHeader then copies the SWIFT block 1, 2,
 * 3 and 5 fields from the multiple. Any exception while building one component yields null for
 * that entry instead of stopping the split.
 */
package com.oblatro.meridian.userapi.splitter;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformerProperties;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MT102MultipleSplitter extends AbstractMultipleSplitter
{
	  /**
	   * Shared by all instances; every copied field and every swallowed exception is traced at
	   * debug level only.
	   */
	  public static final Logger logger = Logger.getLogger(MT102MultipleSplitter.class);
	  public static final String _revision = "$Id: MT102MultipleSplitter.java,v 1.3 2014-08-05 12:55:28 devuser Exp $";
	/**
	 * @see com.oblatro.meridian.userapi.splitter.MultipleSplitter#extractMessagesFromMultiple(Message, String, String)
	 */
	@Override
	public List extractMessagesFromMultiple(Message msg, String systemName, String messageType)
		throws MeridianException
	{
		//List contains the list of extracted Child messages resultant of the MT102 Multiple
        List messageList = new ArrayList();
        List messagesFailed = new LinkedList();
        
        String currentGroup = "";
        
        Iterator msgIterator = msg.iterator();
        int fieldCnt = 0;    
        List val = new ArrayList();
        List indic = new ArrayList();
        HashSet RBval = new HashSet();        
        // Each entry of this repeat block is one component transaction, read as a Message in the
        // loop below.
        RepeatBlock testB = msg.getRepeatBlock("MessageDetails");      
        logger.debug("RepeatBlock Size: " + testB.size());
        
        Iterator rbIter = testB.iterator();
        Message resultMsg = null;
        while(rbIter.hasNext())
        {
        	logger.debug("Extracting Multiple Component: ");
        	 
        	// The whole multiple is passed along with the entry so sequence-A values can override
        	// or complete the component. A null result is still added, so the list always has one
        	// slot per entry: three entries with one failure give a three-element list holding one
        	// null.
        	resultMsg =  populateExtractedMessage((Message)rbIter.next(), msg, systemName, messageType);
        	messageList.add(resultMsg);
        	logger.debug("Message Size: " + messageList.size());
        }
        
        // Returns as soon as any entry was processed, so the scan below runs only when
        // "MessageDetails" was empty.
        if (messageList.size() > 0) return messageList;

        //no components extracted: only log the repeat blocks of the multiple
        while (msgIterator.hasNext())
        {
            // Elements are walked in the multiple's own order; only repeat blocks, element type 2,
            // are logged.
            Element element = (Element) msgIterator.next();    	
            
            //element type 2 is a repeat block
            if (element.getElementType() == 2)
            {
                RepeatBlock rb = (RepeatBlock) element;
            	Iterator rbIterator = rb.iterator();
                
            	logger.debug("Repeat Block Name: " + rb.getRepeatBlockName());
                logger.debug("Repeat Block size.." + rb.size());
            }
        }
		// Reached only with an empty list, so callers get an empty list, not null, when there is
		// nothing to split.
		return messageList;
	}
	
	@Override
	public Message populateExtractedMessage(Message sourceMessage, Message multipleMessage, String systemName, String messageType) 
	throws TransactionalException
	{
		// A missing or empty HostID on the multiple is replaced by "SYSTEM" so every component
		// carries a host id.
		String hostId = multipleMessage.getString("HostID");
		
		if ((hostId == null || hostId.equals("")))
			hostId = "SYSTEM";
		try
		{
			Message message;
				
			// A new transformer is built for each component. If getMessageTransformer returns
			// null, this call throws and the catch at the end returns null for the component.
			message = getMessageTransformer().getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT103");
			
	        //move header fields from Multiple message to MT103 message
			
			logger.debug("Populating Host ID with: " + hostId);
        	message.setField("HostID",hostId);
        	
			logger.debug("Populating HostType with: " + multipleMessage.getString("HostType"));
        	message.setField("HostType", multipleMessage.getString("HostType"));
              
			logger.debug("Populating HostReference with: " + multipleMessage.getString("HostReference"));
        	message.setField("HostReference", multipleMessage.getString("HostReference"));
        	
        	// The type fields are fixed here whatever the multiple's own type is, since every
        	// component is emitted as an MT103.
        	message.setField("ExternalMessageType","MT103");
        	message.setField("MeridianMessageType","SWIFT_MT103");
        	
        	message.setField("Network", multipleMessage.getString("Network"));
        	
			logger.debug("Setting Direction to: " + multipleMessage.getString("Direction"));
        	message.setField("Direction", multipleMessage.getString("Direction"));
        	
			logger.debug("Setting Priority to: " + multipleMessage.getString("Priority"));
			message.setField("Priority", multipleMessage.getString("Priority"));
        	
        	String multipleMessageIdPropertyStrVal = multipleMessage.getString("MessageID");
        	// MessageID must be numeric text. For example "12345" is stored as 12345.0; a null or
        	// non-numeric ID throws, and the component becomes null.
        	Double multipleMessageId = Double.parseDouble(multipleMessageIdPropertyStrVal);
			logger.debug("Populating MultipleMessageID with: " + multipleMessageId);
        	message.setField("MultipleMessageID", multipleMessageId.doubleValue());
			
        	logger.debug("Populating SenderAddress with: " + multipleMessage.getString("SenderAddress"));
        	message.setField("SenderAddress", multipleMessage.getString("SenderAddress"));
        	
        	logger.debug("Populating DestinationAddress with: " + multipleMessage.getString("DestinationAddress"));
        	message.setField("DestinationAddress",multipleMessage.getString("DestinationAddress"));
        	
        	// The component's TRN becomes the MT103 sender's reference, so each child keeps its
        	// own reference instead of the multiple's.
        	message.setField("SendersRef",sourceMessage.getString("TRN"));
        	
        	// Null when the multiple has no BankOperationCode, in which case the field is left
        	// unset.
        	String bankOperationCode = getMT103BankOperationCode(multipleMessage);
        	
        	if( bankOperationCode != null && !bankOperationCode.equals("") )
        	{
				logger.debug("Populating BankOperationCode with: " + bankOperationCode);
        		message.setField("BankOperationCode", bankOperationCode);
        	}

			//value date and currency from the multiple, amount from the component
				String multipleMsgValueDate = multipleMessage.getString("ValueDateCcyAmount");
				
				// Keeps the first six characters of the multiple's value (the value date) and
				// appends the component's TransactionAmount. With six date digits plus "USD500,"
				// on the multiple and "EUR250," on the component, the result is the six digits
				// followed by "EUR250,". A value shorter than six characters or a null one throws
				// here.
				String messageValueDate = multipleMsgValueDate.substring(0,6) + sourceMessage.getString("TransactionAmount");
				
				logger.debug("Populating ValueDateCcyInterbankSettledAmt with: " + messageValueDate);
				message.setField("ValueDateCcyInterbankSettledAmt", messageValueDate);
				
			//setting the CurrencyInstructedAmount field
			String currencyInstructedAmount = sourceMessage.getString("CurrencyInstructedAmount");
			
				if (currencyInstructedAmount != null)
				{
					logger.debug("Populating CurrencyInstructedAmount with: " + currencyInstructedAmount);
					message.setField("CurrencyInstructedAmount", currencyInstructedAmount);
				}


			// Compares characters 6 to 8 of the value just built, which are the first three
			// characters of the component's TransactionAmount, against the start of its
			// CurrencyInstructedAmount.
			boolean exchangeRateRequired = exchangeRateRequired( messageValueDate, sourceMessage.getString("CurrencyInstructedAmount"));
			//Populate exchange rate F36 if currency F32A <> currency F33B
			if (exchangeRateRequired)
			{
				// The component's rate wins; the multiple's rate is used only when the component
				// has none.
				String f36 = getExchangeRate(multipleMessage, sourceMessage);

				logger.debug("Exchange rate required, Populating ExchangeRate with: " + f36);
				message.setField("ExchangeRate", f36);
			}
			//Need to Read from multiple Seg A, if not it should come from Seg B.
			
				String orderingCustomerA = getStringUsingNVR("C3", "OrderingCustomerA", multipleMessage, sourceMessage);
				
				// C3 gives the multiple's OrderingCustomerA when non-empty, else the component's,
				// which may be null or empty.
				if(orderingCustomerA != null)
				{
					logger.debug("Setting Ordering Customer A to: " + orderingCustomerA);
					message.setField("OrderingCustomerA", orderingCustomerA);
				}
				else
				{
					//Calculate for F or K
					String orderingCustomerF = getOrderingCustomerFK(multipleMessage, sourceMessage, "OrderingCustomerF");
					// Both variants are resolved, but F takes precedence: K is written only when F
					// is null, and neither is tried when option A was found.
					String orderingCustomerK = getOrderingCustomerFK(multipleMessage, sourceMessage, "OrderingCustomerK");
					
					if(orderingCustomerF != null)
					{
				        logger.debug("Setting OrderingCustomerF to: " + orderingCustomerF); 
				        message.setField("OrderingCustomerF", orderingCustomerF);
					}
					else if(orderingCustomerK != null)
					{
						logger.debug("Setting OrderingCustomerK to: " + orderingCustomerK);
						message.setField("OrderingCustomerK", orderingCustomerK);
					}
				}

			// Unlike the other resolved fields, this one is written only when non-empty as well as
			// non-null.
			String orderingInstitutionA = getStringUsingNVR("C5", "OrderingInstitutionA", multipleMessage, sourceMessage);
				if(orderingInstitutionA != null && !orderingInstitutionA.equals(""))
				{
					message.setField("OrderingInstitutionA", orderingInstitutionA);
				}
				
				// These party and remittance fields exist only on the component and are copied as
				// read, null included.
				message.setField("AccountWithInstitutionA", sourceMessage.getString("AccountWithInstitutionA"));
				message.setField("AccountWithInstitutionC", sourceMessage.getString("AccountWithInstitutionC"));
				
				message.setField("BeneficiaryCustomer", sourceMessage.getString("BeneficiaryCustomer"));
				message.setField("BeneficiaryCustomerA", sourceMessage.getString("BeneficiaryCustomerA"));
				message.setField("BeneficiaryCustomerF", sourceMessage.getString("BeneficiaryCustomerF"));
				message.setField("RemittanceInfo", sourceMessage.getString("RemittanceInfo"));
				
//			Field F26T Transaction Type Code
				
				String transactionTypeCode = getStringUsingNVR("C5", "TransactionTypeCode", multipleMessage, sourceMessage);
				// Resolved through the C5 rule, which prefers sequence A of the multiple over the
				// component.
				if(transactionTypeCode != null) 
				{
					logger.debug("Setting TransactionTypeCode to: " + transactionTypeCode);
					message.setField("TransactionTypeCode",transactionTypeCode);
				}
			
			//Field F77B Regulatory reporting    
			
			String regulatoryReporting =			getStringUsingNVR("C5", "RegulatoryReporting",
											multipleMessage, sourceMessage);
	        		// Same C5 preference as the transaction type code; left unset when neither
	        		// level has it.
	        		if (regulatoryReporting != null)
	        		{
				message.setField("RegulatoryReporting",regulatoryReporting);
	        		}
			
				// Written again here without the null check used above, so the field holds
				// whatever the component has.
				message.setField("CurrencyInstructedAmount",sourceMessage.getString("CurrencyInstructedAmount"));	
				
	        	// C4 takes charges details from sequence A when present there, else from the
	        	// component.
	        	String detailsOfCharges =			getStringUsingNVR("C4", "DetailsOfCharges",
								      multipleMessage, sourceMessage);
				if(detailsOfCharges != null)
				{
					logger.debug("Setting DetailsOfCharges to: " + detailsOfCharges);
					message.setField("DetailsOfCharges", detailsOfCharges);
				}
				message.setField("ReceiversCharges",sourceMessage.getString("ReceiversCharges"));
				
				
				// One destination Charges entry is added per source entry, copying only
				// SendersCharges; getString turns a read failure into null for that entry.
				if (sourceMessage.getRepeatBlock("Charges").size() > 0)
				{
					Iterator k = sourceMessage.getRepeatBlock("Charges").iterator();
					
					while (k.hasNext())
					{
						Message srcChargesBlock = (Message)k.next();
						
						Message destChargesBlock = message.getRepeatBlock("Charges").addElement();
						
						destChargesBlock.setField("SendersCharges",getString(srcChargesBlock, "SendersCharges"));
					}
				}
				// Time indications live on the multiple, so every component produced from it
				// receives the same copies.
				if (multipleMessage.getRepeatBlock("Time").size() > 0)
				{
					Iterator t = multipleMessage.getRepeatBlock("Time").iterator();
					
					while (t.hasNext())
					{
						Message multipleTimeBlock = (Message)t.next();
						
						Message destTimeBlock = message.getRepeatBlock("Time").addElement();
						
						destTimeBlock.setField("TimeIndication",getString(multipleTimeBlock, "TimeIndication"));
					}
				}
				// Header copy runs last and fills the same message object, which is what is
				// returned.
				message = populateSwiftHeader(message, multipleMessage);
				return message;
			}
		
		catch (Exception e)
		{
			// Any failure above, including parse and substring errors, is logged at debug only and
			// turns this component into null.
			logger.debug("Exception: " + e.toString());
			return null;
		}

	}

		
	/**
	 * Copies block 1, both block 2 variants, block 3 and block 5 fields by name from the multiple;
	 * values are passed through as read, nulls included.
	 */
	@Override
	public Message populateSwiftHeader(Message destinationMessage, Message sourceMessage) 
	throws TransactionalException
	{
		//Block 1 header
		destinationMessage.setField("B1AppID", sourceMessage.getString("B1AppID"));
		destinationMessage.setField("B1ServiceID", sourceMessage.getString("B1ServiceID"));
		destinationMessage.setField("B1Session", sourceMessage.getString("B1Session"));
		destinationMessage.setField("B1Sequence", sourceMessage.getString("B1Sequence"));
		
		//input header specific
		destinationMessage.setField("B2IDeliveryMonitoring", sourceMessage.getString("B2IDeliveryMonitoring"));
		destinationMessage.setField("B2IObsolescencePeriod", sourceMessage.getString("B2IObsolescencePeriod"));
		
		//output header specific
		destinationMessage.setField("B2OInputTime", sourceMessage.getString("B2OInputTime"));
		destinationMessage.setField("B2OMIR", sourceMessage.getString("B2OMIR"));
		destinationMessage.setField("B2OMOR", sourceMessage.getString("B2OMOR"));
		destinationMessage.setField("B2OOutputDate", sourceMessage.getString("B2OOutputDate"));
		destinationMessage.setField("B2OOutputTime", sourceMessage.getString("B2OOutputTime"));
		
		//User Header
		destinationMessage.setField("B3ServiceId", sourceMessage.getString("B3ServiceId"));
		destinationMessage.setField("B3BankingPriority", sourceMessage.getString("B3BankingPriority"));
		destinationMessage.setField("B3MUR", sourceMessage.getString("B3MUR"));
		destinationMessage.setField("B3Validation", sourceMessage.getString("B3Validation"));
		destinationMessage.setField("B3AddresseeInfo", sourceMessage.getString("B3AddresseeInfo"));
	
		//Trailer block
		destinationMessage.setField("B5content", sourceMessage.getString("B5content"));
		
		return destinationMessage;
	}
	
	/**
	 * Builds a fresh transformer bound to node "SwiftArrival" on each call. Construction failures
	 * are printed, and if MessageTransformerImpl cannot be built the method returns null.
	 */
	public MessageTransformer getMessageTransformer()
	{
        String nodeName = "SwiftArrival";
        
        SimpleMessageTransformerProperties outputTransProps =
            new SimpleMessageTransformerProperties();
        MessageTransformer  messageTrans = null;
        
        MessageTransformerProperties  props = null;
        
        try {
                props = new MessageTransformerProperties(nodeName, outputTransProps);
        } catch (MeridianIOException e) {
                e.printStackTrace();
        }
        try {
			messageTrans = new MessageTransformerImpl(props);
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		}
		
		return messageTrans;
	}		
	
	/**
	 * Returns true only when both values are present and their currencies differ. Example: F32A of
	 * six date digits plus "EUR100," gives "EUR", F33B "USD120," gives "USD", so a rate is needed.
	 * An F32A shorter than nine characters throws, which reaches the caller's catch.
	 */
	private boolean exchangeRateRequired(String F32A, String F33B)
	{
		logger.debug("Checking F32A and F33B..");
		boolean result = true;
		String currencyF32A = null;
		String currencyF33B = null;
			
		// Without an instructed amount there is nothing to convert, so no rate is written.
		if(F32A == null || F33B == null)
			result = false;
		else
		{
			currencyF32A = F32A.substring(6,9);
			
			currencyF33B = F33B.substring(0,3);
			
			if((currencyF32A == null || currencyF32A.equals(""))
				 || (currencyF33B == null || currencyF33B.equals("")))
				result = false;
			else if(currencyF32A.trim().equals(currencyF33B.trim()))
			{
				// Currencies are compared after trimming, so "EUR" and "EUR " count as equal.
				result = false;
				logger.debug("F32A currency is: " + currencyF32A + ", F33B Currency is: " + currencyF33B + "Exchange Rate required = " + result);
			}
		}					
		return result;			
	}
	
	/**
	 * This Method returns the specified field from the Multiple based on the
	 * NVR specified. It makes use of the Field Validation rules for MT103 to determine 
	 * which field to be read.
	 *
	 */
	private String getStringUsingNVR(String nvr, String fieldName, Message multipleMessage, Message componentMessage){
			
			String fieldValue = null;
			String seqA_50A = null;
			String seqA_71A = null;
			String seqA_52A = null;
			String seqA_26T = null;
			String seqA_77B = null;
			
			boolean seqA_has_50A = false;
			boolean seqA_has_71A = false;
			
			// C3 and C4 apply the same rule: the multiple's value if non-empty, otherwise the
			// component's as read. An unknown rule code returns null.
			if(nvr.equals("C3"))
			{
				logger.debug("Field Name is: " + fieldName);
				logger.debug("NVR is C3..");
			    //should come from Seg A level if present, else from the component
				try
				{
					seqA_50A = multipleMessage.getString(fieldName);
				    // Empty text on the multiple counts as absent, so the component is consulted.
				    seqA_has_50A = (seqA_50A != null) && !seqA_50A.equals("");
				    if (seqA_has_50A )
					    fieldValue = multipleMessage.getString(fieldName);
				    else 
					    fieldValue = componentMessage.getString(fieldName);
				}
				  catch (Exception e)
				  { 
					// On a read failure the value stays null and the caller leaves the field
					// unset.
					logger.debug("Error in C3: " + e.toString());
				}
					
			}
			else if(nvr.equals("C4"))
			{
				logger.debug("Field Name is: " + fieldName);
				logger.debug("NVR is C4..");
				
				//should come from Seg A level if present, else from the component
				try
				{
				    seqA_71A = multipleMessage.getString(fieldName);
				    seqA_has_71A = (seqA_71A != null) && !seqA_71A.equals("");
				    // A non-empty sequence-A charges value applies to every component of the
				    // multiple.
				    if (seqA_has_71A )
				    	fieldValue = multipleMessage.getString(fieldName);
				    else 
				        fieldValue = componentMessage.getString(fieldName);
				}
				catch (Exception e)
		        { 
					logger.debug("Error in C4: " + e.toString());
				}
			}
		else if(nvr.equals("C5"))
		{
			// C5 handles only the three field names below; any other name returns null.
			try
			{
				// Read directly here, while the two branches below go through getFieldValue, which
				// gives the same result.
				if (fieldName.equals("OrderingInstitutionA"))
				{
					seqA_52A = multipleMessage.getString(fieldName);
					if (seqA_52A != null && !seqA_52A.equals("") )
						fieldValue = multipleMessage.getString(fieldName);
					else 
						fieldValue = componentMessage.getString(fieldName);
				}
				else if (fieldName.equals("TransactionTypeCode"))
				{
					seqA_26T = multipleMessage.getString(fieldName);
					if (seqA_26T != null && !seqA_26T.equals("") )
						fieldValue = getFieldValue(multipleMessage, fieldName);
					else  
						fieldValue = getFieldValue(componentMessage, fieldName);
				}
				else if (fieldName.equals("RegulatoryReporting"))
				{
					seqA_77B = multipleMessage.getString(fieldName);
					if (seqA_77B != null && !seqA_77B.equals("") )
						fieldValue = getFieldValue(multipleMessage, fieldName);
					else  
						fieldValue = getFieldValue(componentMessage, fieldName);
				}
				
			}
			catch(Exception e)
			{
				// An exception in any C5 branch leaves the result null.
				logger.debug("Error encountered: " + e.toString());        
			}
		}
		return fieldValue;
	}
	
	/**
	 * True only for a non-empty ExchangeRate on the multiple; a read failure gives false.
	 */
	private boolean multipleHasExchangeRate(Message multipleMsg)
	{
		boolean hasExchangeRate = false;		
		String exchangeRate = null;
		
		//if exists set the flag hasExchangeRate to true
		try
		{
			exchangeRate = multipleMsg.getString("ExchangeRate");
			
			hasExchangeRate = (exchangeRate != null) && !exchangeRate.equals("");
		}
		catch(Exception e)
		{
			logger.debug("There is a problem encountered: " + e.toString());
		}
		
		return hasExchangeRate;
	}
	
	
	/**
	 * Method returns the value of the specified field in the message. Used by
	 * getStringUsingNVR to get field values of the multiple message or the
	 * component message.
	 * @param message
	 * @param fieldName
	 * @return the field value
	 * @throws MessageException
	 * @throws DataTypeException
	 */
	private String getFieldValue(Message message, String fieldName) throws MessageException, DataTypeException
	{		
		// Plain delegate; MessageException and DataTypeException reach the caller's catch block.
		return message.getString(fieldName);
	}
	
	
	private String getMT103BankOperationCode(Message multipleMsg)
	{
		// The map is rebuilt on every call and holds the only three values that are translated.
		Map<String, String> f23MT103ValuesMap = new HashMap<String, String>(); 
		
			//maps F23 values of the multiple to MT103 bank operation codes
			f23MT103ValuesMap.put("CREDIT", "CRED");
			f23MT103ValuesMap.put("CRTST", "CRTS");
			f23MT103ValuesMap.put("SPAY", "SPAY");
			
			String f23Value = null;
			String multipleMSgF23 = null;
			
			
			try
			{
				multipleMSgF23 = multipleMsg.getString("BankOperationCode");
			}
			catch(Exception e)
			{
				logger.debug("Error in getting BankOperationCode.." + e.toString());
			}
			
			// Null or empty input skips the lookup and returns null, so the caller writes no code.
			if( multipleMSgF23 != null && !multipleMSgF23.equals("") )
			{
				f23Value = f23MT103ValuesMap.get(multipleMSgF23);
				
				logger.debug("Returned F23 Value: " + f23Value);
				
				// Unmapped values pass through unchanged: "CREDIT" becomes "CRED", while "ABCD"
				// stays "ABCD".
				f23Value = (f23Value != null && !f23Value.equals("")) ? f23Value : multipleMSgF23;
				
			}
			
			return f23Value;
	}
	
	
	
	
	//Returns the requested ordering customer (F or K), taken from the multiple
	//if present there, otherwise from the component.
	private String getOrderingCustomerFK(Message multipleMsg, Message componentMsg, String fieldName)
	{
		String orderingCustomer = null;
		
		String multipleOrderingCustomerF = null;
		String multipleOrderingCustomerK = null;
		
		String componentOrderingCustomerF = null;
		String componentOrderingCustomerK = null;
		
		// All four values are read in one try block, so a failure on one read leaves it and every
		// later one null.
		try
		{
			multipleOrderingCustomerF = multipleMsg.getString("OrderingCustomerF");
			multipleOrderingCustomerK = multipleMsg.getString("OrderingCustomerK");
			
			componentOrderingCustomerF = componentMsg.getString("OrderingCustomerF");
			componentOrderingCustomerK = componentMsg.getString("OrderingCustomerK");
		}
		catch(Exception e)
		{
			logger.debug("Problem getting Field Values: " + e.toString());
		}
		
		// Any field name other than the F and K variants returns null.
		if(fieldName.equals("OrderingCustomerF"))
		{
			// The multiple's non-empty value always wins over the component's.
			if( multipleOrderingCustomerF != null && !multipleOrderingCustomerF.equals(""))
			{
				logger.debug("Multiple Message has OrderingCustomerF: " + multipleOrderingCustomerF);
				orderingCustomer = multipleOrderingCustomerF;
			}
			else if (componentOrderingCustomerF != null && !componentOrderingCustomerF.equals(""))
			{
				logger.debug("Component Message has OrderingCustomerF: " + componentOrderingCustomerF);
				orderingCustomer = componentOrderingCustomerF;
			}
		}
		else if(fieldName.equals("OrderingCustomerK"))
		{
			if( multipleOrderingCustomerK != null && !multipleOrderingCustomerK.equals("") )
				{
					logger.debug("Multiple Message has OrderingCustomerK: " + multipleOrderingCustomerK);
					orderingCustomer = multipleOrderingCustomerK;
				}
				else if ( componentOrderingCustomerK != null && !componentOrderingCustomerK.equals("") )
				{
					logger.debug("Component Message has OrderingCustomerK: " + componentOrderingCustomerK);
					orderingCustomer = componentOrderingCustomerK;
				}

		}
			
		return orderingCustomer;
	}
	
	private String getExchangeRate(Message multipleMsg, Message sourceMsg)
	{
		String f36 = null;
		
		// The component is read first; the multiple is read only when the component's rate is null
		// or empty.
		try
		{
			f36 = sourceMsg.getString("ExchangeRate");
		
			
			if(f36 != null && !f36.equals("") )
			{
				
				// Early return skips the trace below, so only fallback results are logged.
				return f36;
			}
			else
			{
				f36 = multipleMsg.getString("ExchangeRate");
			}
		}
		catch(Exception e)
		{
			// A failure leaves whatever was read before it, so the result can be null or the
			// component's empty value.
			logger.debug("Error in getting Exchange Rate: " + e.toString());
		}
		
		logger.debug("Returning Exhange Rate (F36) " + f36);
		
		return f36;
	}
	
}
