package com.oblatro.fbpm.bacs.format;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Determines the internal Meridian message type of a batch file 
 * (e.g. Generic Bacs Payment)  based on a string version of the batch file or on the FBA Message.
 * <p>
 * The batch file is expected to be a BACS format batch file. 
 * The Meridian message type is returned as a String.
 */
@Component
public class BacsMessageNameIdentifier {

	private static final int TRANSACTION_CODE_START_INDEX = 335;
	private static final int TRANSACTION_CODE_END_INDEX = 337;
	private static final int INDEX_AFTER_TRANSACTION_CODE = 338;
	
	@Autowired
	private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;

	/**
	 * Obtain the Meridian message type based on the message string.
	 * @param serializedMessage the message as a String 
	 * @return String containing the Meridian message type
	 */
	public String identifyMeridianMessageTypeForString(String serializedMessage) {

		String transactionID="";
		//the transaction code is only read when the message reaches past it,
		//otherwise the default message type is used
		if (serializedMessage.length() > INDEX_AFTER_TRANSACTION_CODE) {
			// Takes the two characters at offsets 335 and 336 as the transaction code.
			transactionID = serializedMessage.substring(TRANSACTION_CODE_START_INDEX,
					TRANSACTION_CODE_END_INDEX)
					.trim();
		}
		BacsMessageType bacsMessageType = BacsMessageType.getByTransactionCode(transactionID);
		if(bacsMessageType!=null){
			return bacsMessageType.getMessageName();
		}else{
			return BacsMessageType.DEFAULT.getMessageName();
		}
	}

	/**
	 * Obtain the Meridian message type based on the FBA Message.
	 * 
	 * @param message the FBA message
	 * @return String containing the Meridian message type
	 */
	public String identifyMeridianMessageTypeForMessage(Message message) {
		BacsDocumentAdapter bacsDocumentAdapter = bacsDocumentAdapterFactoryImpl.
				getBacsDocumentAdapter((XmlMessage) message);
		String transactionID = bacsDocumentAdapter.getReportType();
		BacsMessageType bacsMessageType = BacsMessageType.getByTransactionCode(transactionID);
		// Unlike the string variant, an unknown report type has no DEFAULT fallback and throws
		// NullPointerException.
		return bacsMessageType.getMessageName();
	}
}
