/*
 * Splits a comma-separated list of batchable message entries into two comma-joined lists. The id
 * before the first '|' in each entry is looked up through MessageDA. The message's external
 * message type then decides which list the whole entry joins, keeping input order.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Arrays;
import java.util.List;

public class SEPABatchableMessageSorter {
	
	/**
	 * External message types that go to the IDF list; every other type goes to the ICF list.
	 */
	private static final String[] IDF_MESSAGES = {"MPMDebit"};
	
	/**
	 * Inner, not static, class, so it can only be created through a sorter instance, as sort does.
	 */
	public class SortedBatchableMessages{
		public String ICFMessages;
		public String IDFMessages;
	}
	
	/**
	 * Example: "12|a,15|b" where message 15 has type MPMDebit yields ICFMessages "12|a" and
	 * IDFMessages "15|b"; a list with no match gives an empty string.
	 */
	public SortedBatchableMessages sort(final String unsortedIDs) throws CommonTransactionalException{
		List<String> batchableMessageSequenceList = Arrays.asList(unsortedIDs.split(","));
		StringBuffer ICFMessages = new StringBuffer();
		StringBuffer IDFMessages = new StringBuffer();
	
		MessageDA msgDA = com.oblatro.meridian.messagemanager.config.AppContextManager.getBean(MessageDA.class);
		
		for (String messageIdSequence : batchableMessageSequenceList) {
			// each entry starts with the message id, followed by '|' and further data
			Double msgId = Double.parseDouble(messageIdSequence.split("\\|")[0]);
			// The parsed Double id is used for the lookup; a non-numeric prefix throws
			// NumberFormatException, which is not wrapped below.
			Message batchableMessage = msgDA.getByMessageID(msgId);
			
			try {
                String externalMessageType = ((XmlMessage)batchableMessage).getField(Fields.EXTERNALMESSAGETYPE.getName()).getString();
                if (Arrays.asList(IDF_MESSAGES).contains(externalMessageType)) {
                	// A comma is added only once the buffer holds text, so entries are joined with
                	// no leading comma.
                	if (!IDFMessages.toString().equals("")) {
                		IDFMessages.append(",");
                	}
                	IDFMessages.append(messageIdSequence);
                } else {
                	if (!ICFMessages.toString().equals("")) {
                		ICFMessages.append(",");
                	}
                	ICFMessages.append(messageIdSequence);
                }
                
            } catch (DataTypeException e) {
            	// Each field read failure is rethrown as a CommonTransactionalException without
            	// its cause, and the sort stops at that entry.
            	throw new CommonTransactionalException("Error occured when sorting batchable messages.");
			} catch (MessageException e) {
				throw new CommonTransactionalException("Error occured when sorting batchable messages.");
			} catch (UnsupportedOperationException e) {
				throw new CommonTransactionalException("Error occured when sorting batchable messages.");
			}
		}
		
		SortedBatchableMessages sortedBatchableMessages = new SortedBatchableMessages();
		sortedBatchableMessages.ICFMessages = ICFMessages.toString();
		sortedBatchableMessages.IDFMessages = IDFMessages.toString();
		
		return sortedBatchableMessages;
	}
}
