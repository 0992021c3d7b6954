/*
 * Builds a positive acknowledgement for Debit_01 messages and sends it to the ValidateCSM node,
 * leaving the incoming message itself untouched. execute checks ExternalMessageType, and then init
 * copies values from the source into instance fields. createReturnMessage builds a pacs.003-based
 * document from the source's pacs adapter, wraps it in a message, lets setStatusMsgFields copy the
 * saved values onto it, and transmits it. Because those values are shared instance state, init
 * must run before createReturnMessage within the same call. Any exception in these steps is only
 * logged as a warning.
 */
package com.oblatro.meridian.runtime.filter.csm.qatch;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.ReturnDocumentFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class GeneratePositiveAcknowledgementFilter extends Filter {

	public static Logger logger = Logger.getLogger(GeneratePositiveAcknowledgementFilter.class);

	/**
	 * Written by init and read by setStatusMsgFields; they keep the last processed message's
	 * values between calls.
	 */
	private String trno, hostId, ccy, network, txId, valueDateStr, priority, senderAddress, destinationAddress,
			hostReference, origBatchMsgId;
	private Double messageAmount;

	/**
	 * For a Debit_01 message, creates a positive acknowledgement (pacs.003 based) carrying the source message's
	 * details and puts it on the receptacle of the ValidateCSM node. Failures are logged and the source message is
	 * passed on unchanged.
	 * 
	 * @param sourceMsg
	 * @return filter result
	 * 
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public FilterResult execute(Message sourceMsg, FilterContext context, SessionContext sessioncontext)
			throws TransactionalException {

		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);

		logger.debug("GenerateReturnACTCFilter starting");
		// Only this external message type is acknowledged. For any other value, including a
		// missing field, the source is returned without creating anything.
		if ("Debit_01".equals((String) sourceMsg.getString("ExternalMessageType"))) {

			try {
				init(sourceMsg);
				createReturnMessage(sourceMsg);
			} catch (Exception e) {
				logger.warn("An exception was encountered when creating a positive acknowledgement for Direct Debit message with message id = "
						+ sourceMsg.getString(Fields.MESSAGEID.getName()) + "and TransactionId = " + txId);
			}
		}
		filterResult.setMessage(sourceMsg);
		return filterResult;
	}

	/**
	 * Create the acknowledgement message and put it on the receptacle of the target node
	 * 
	 * @param sourceMsg
	 * @throws Exception
	 */
	private void createReturnMessage(Message sourceMsg) throws Exception {

		String pacsType = PacsUtil.PacsType.PACS_003_001_01.getType();

		String targetNode = "ValidateCSM";

		Calendar credDtTm = null;

		String endToEndId = "";

		// The source must be an XmlMessage; otherwise this cast throws and execute logs the
		// warning.
		PacsMessageAdapter msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMsg);

		CancellationReturnDocumentFactory factory = new ReturnDocumentFactory();

		PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
		// The original creation time and end-to-end id are read from the source's pacs document
		// and passed below into the original group and transaction sections.
		credDtTm = msgAdapter.getCreationDateTime();
		endToEndId = msgAdapter.getPaymentEndToEndId();
		// The header is set first, then the original group information with the source batch id,
		// the pacs.003 type and the creation time, then the transaction section linking the source
		// transaction id and end-to-end id.
		factory.setGroupHeader(pacsAdapter, "1");

		factory.setOriginalGroupInformation(pacsAdapter, origBatchMsgId, pacsType, credDtTm);

		factory.setTxInformation(pacsAdapter, "1", txId, endToEndId);

		// The document is wrapped in a message addressed to targetNode, and its external message
		// type is then taken from the adapter rather than from the source.
		Message statusMsg = BatchUtil.getMessageForAdapter(pacsAdapter, targetNode);

		statusMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
		statusMsg.setField(Fields.USERACTIONS.getName(), "C");
		// Copies the values init saved, and must come before the message is handed to the TX node
		// below.
		setStatusMsgFields(statusMsg);
		TXNode txNode = LookupUtil.getInstance().getTXNode();
		// The acknowledgement is put on this node's receptacle for ValidateCSM and transmitted;
		// the cast relies on BatchUtil returning a MessageImpl.
		txNode.putMessageOnMyReceptacleAndTransmit(targetNode, (MessageImpl) statusMsg);

	}

	/**
	 * Reads every value the acknowledgement needs before any is written. A DataTypeException or
	 * MessageException here stops the acknowledgement and is logged by execute.
	 */
	private void init(Message sourceMsg) throws DataTypeException, MessageException {
		origBatchMsgId = sourceMsg.getString(Fields.BATCHMSGID.getName());

		network = sourceMsg.getString(Fields.NETWORK.getName());
		txId = sourceMsg.getString(Fields.TRANSACTIONID.getName());

		valueDateStr = sourceMsg.getString(Fields.VALUEDATE.getName());
		hostId = sourceMsg.getString(Fields.HOSTID.getName());

		trno = sourceMsg.getString(Fields.TRNO.getName());

		ccy = sourceMsg.getString(Fields.CURRENCYCODE.getName());

		messageAmount = sourceMsg.getDouble(Fields.AMOUNT.getName());

		senderAddress = sourceMsg.getString(Fields.SENDERADDRESS.getName());
		destinationAddress = sourceMsg.getString(Fields.DESTINATIONADDRESS.getName());
		hostReference = sourceMsg.getString(Fields.HOSTREFERNCE.getName());
		priority = sourceMsg.getString(Fields.PRIORITY.getName());

	}

	private void setStatusMsgFields(Message statusMsg) throws DataTypeException, MessageException {

		// The acknowledgement's TRNO is the source TRNO plus a suffix, so T1001 becomes
		// T1001-ACSP; by Java string concatenation a null trno yields null-ACSP.
		statusMsg.setField(Fields.TRNO.getName(), trno + "-ACSP");
		statusMsg.setField(Fields.HOSTID.getName(), hostId);

		statusMsg.setField(Fields.NETWORK.getName(), network);
		// Direction is fixed to "O" whatever the source's direction is.
		statusMsg.setField(Fields.DIRECTION.getName(), "O");

		statusMsg.setField(Fields.CURRENCYCODE.getName(), ccy);
		statusMsg.setField(Fields.VALUEDATE.getName(), valueDateStr);
		// doubleValue() unboxes the amount read in init; if that value is null this throws and
		// execute logs the warning.
		statusMsg.setField(Fields.AMOUNT.getName(), messageAmount.doubleValue());

		// The source transaction id is stored as the original transaction id, which links the
		// acknowledgement back to the debit.
		statusMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(), txId);
		// The debit's batch message id, by which the outgoing status file groups its acknowledgements.
		statusMsg.setField(Fields.ORIGINALBATCHMESSAGEID.getName(), origBatchMsgId);

		statusMsg.setField(Fields.PRIORITY.getName(), priority);

		statusMsg.setField(Fields.SENDERADDRESS.getName(), senderAddress);
		statusMsg.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
		statusMsg.setField(Fields.HOSTREFERNCE.getName(), hostReference);

	};

}
