package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FillerCreator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;

public abstract class AbstractFillerCreator implements FillerCreator {
	
	public static final String CHRG_BR_SLEV = "SLEV";
	public static final String SEPA_CCY = "EUR";
	public static final String UNKNOWN = "Unknown";
	public static final String FORCE_FILLED_YES="Yes";
	
	
	/**
	 * The node name is read once when the class loads.
	 */
	protected static final String NEW_MESSAGE_SOURCE_NODE = Queue.INCOMING_STANDARD_XML.getNodeName();
	
	void populateHeader(final Message message, PacsMessageAdapter pacsMessageAdapter) throws MessageException
	{
		// Populate the MERIDIAN MESSAGE TYPE
		final String meridianMsgType = message.getString(Fields.MERIDIANMESSAGETYPE
				.getName());
		// Header fields are only filled when blank, so values already on the message are kept.
		if (meridianMsgType == null || meridianMsgType.trim().isEmpty()) {

			message.setField(Fields.MERIDIANMESSAGETYPE.getName(),
					pacsMessageAdapter.getMeridianMessageName().getType());
		}
		// Populate the EXTERNAL MESSAGE TYPE
		final String externalMsgType = message.getString(Fields.EXTERNALMESSAGETYPE
				.getName());
		if (externalMsgType == null || externalMsgType.trim().isEmpty()) {

			message.setField(Fields.EXTERNALMESSAGETYPE.getName(),
					pacsMessageAdapter.getMeridianExternalMessageName()
							.getType());
		}

		// Default the network to STEP2
		final String network = message.getString(Fields.NETWORK.getName());
		// Any network already set is preserved; only a blank one defaults to STEP2.
		if (network == null || network.trim().length() <= 0) {
			message.setField(Fields.NETWORK.getName(),
					CSMNetwork.STEP2.getName());
		}
	}

	void populateGroupHeader(final PacsMessageAdapter pacsMessageAdapter, PacsMessageAdapter fillerMessageAdapter)
	{
		// Populate No of Transactions
		fillerMessageAdapter.setNoOfTransactions(1L);

		// Copy Original Inter-Bank Settlement Date
		fillerMessageAdapter.setInterBankSettlementDate(pacsMessageAdapter.getInterBankSettlementDate());
	}
	
	void populateTransaction(final PacsMessageAdapter pacsMessageAdapter, PacsMessageAdapter fillerMessageAdapter)
	{
		// Copy the original end-to-end ID
		fillerMessageAdapter.setEndToEndId(pacsMessageAdapter.getorgnlEndToEndId());

		// Copy the original transaction ID
		fillerMessageAdapter.setTransactionId(pacsMessageAdapter
				.getOriginalTransactionId());

		// Copy the original interbank settlement amount
		fillerMessageAdapter.setInterbankSettlementAmount(pacsMessageAdapter
				.getOrgnlInterBankSttlmAmount());

		// Set the settlement currency to EUR
		fillerMessageAdapter.setInterbankSettlementAmountCcy(SEPA_CCY);

		// Copy Charge Bearer to ‘SLEV’
		fillerMessageAdapter.setChargeBearer(CHRG_BR_SLEV);

		// Set DBTR NM, DBTR ACCT, DBTR AGT to ’Unknown’
		fillerMessageAdapter.setDebtorName(UNKNOWN);
		fillerMessageAdapter.setDbtrAcctId(UNKNOWN);
		fillerMessageAdapter.setDbtrAgtClrSysMmId(UNKNOWN);
		// Set CDTR NM, CDTR ACCT, CDTR AGT to ‘Unknown’
		fillerMessageAdapter.setCreditorName(UNKNOWN);
		// The filler sets placeholder party details instead of copying them from the original.
		fillerMessageAdapter.setCdtrAcctIdPrtryAcctId(UNKNOWN);
		fillerMessageAdapter.setCdtrAgtCmbndIdClrsysMmbId(UNKNOWN);

		// Set Force Filled Flag to Yes
		fillerMessageAdapter
				.setUserDefinedFields(UserDefinedFields.FORCE_FILLED.getName(), FORCE_FILLED_YES);

		// Copy User Defined Fields
		UserDefinedFieldsUtil.copyUserDefinedFields(pacsMessageAdapter,
				fillerMessageAdapter);
		
	}

}
