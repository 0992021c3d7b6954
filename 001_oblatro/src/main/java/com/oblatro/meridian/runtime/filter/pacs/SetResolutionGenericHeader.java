package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter for setting the generic header fields of PACS resolution messages.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SetResolutionGenericHeader extends AbstractPacsSetGenericHeader {

	public SetResolutionGenericHeader() {
		super();
	}

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		// Runs before any header field is set, so anything it throws leaves the message untouched.
		checkPostingMethod(message);
		
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
		
		setGenericHeader(message);

		return filterResult;
	}

	/**
	 * This method will populate the various fields in the message required by the CSM Network.
	 */
	@Override
	public void setGenericHeader(Message message) throws TransactionalException {
		    
		//Use the fact that this message is an XML PACS message to get the adapter corresponding to this PACS message.
		PacsMessageAdapter pacsMessageAdapter =  AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);

		setTransactionReference(message, pacsMessageAdapter);
		setTRNO(message, pacsMessageAdapter);
		setSenderAddress(message, pacsMessageAdapter);
		setDestinationAddress(message, pacsMessageAdapter);
		setOriginalTransactionId(message, pacsMessageAdapter);
		setOriginalMesssageId(message, pacsMessageAdapter);
		setTransactionId(message, pacsMessageAdapter);
		setStatusMessageHostID(message, pacsMessageAdapter);
		setBatchMsgId(message, pacsMessageAdapter);
		setLocalInstrumentType(message, pacsMessageAdapter);
		// The on-us flag and counterparty transaction id are copied only when an original payment
		// or debit is found; otherwise they are left as they are.
		Message originalMsg = AppContextManager.getBean(CommonCSMService.class).getOriginalPaymentOrDebitMessage(message);
		if(originalMsg != null){
			setOnUs(message, originalMsg);
			setCounterPartyTxId(message, originalMsg);
		}
	}
	
	/**
	 * Sets the batch message id from the adapter's message id when it is blank or "1".
	 * @param message
	 * @param pacsMessageAdapter
	 */
	public void setBatchMsgId(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException {
		String batchMsgId = message.getString(Fields.BATCHMSGID.getName());
		// A value of "1" is treated like blank and overwritten, as in setTransactionId.
		if (Text.isBlank(batchMsgId) || batchMsgId.equalsIgnoreCase("1") ) {
			message.setField(Fields.BATCHMSGID.getName(), pacsMessageAdapter.getMessageId());
		}
	}
	
	/**
	 * The transaction is identified in Meridian by the CxlId.
	 * @param message
	 * @param pacsMessageAdapter
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public void setTransactionId(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException {
		String transactionId = message.getString(Fields.TRANSACTIONID.getName());
		// A value of "1" is treated as unset, so a placeholder transaction id is replaced by the
		// CxlId.
		if (Text.isBlank(transactionId) || transactionId.equalsIgnoreCase("1") ) {
			message.setField(Fields.TRANSACTIONID.getName(), pacsMessageAdapter.getCxlId());
		}
	}
	
	/**
	 * Sets the sender address when it is blank.
	 * @param message
	 * @param pacsMessageAdapter
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public void setSenderAddress(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException {
		String senderAddress = message.getString(Fields.SENDERADDRESS.getName());
		if (Text.isBlank(senderAddress)) {
			//The sender address is the BIC of the InstgAgt.
			message.setField(Fields.SENDERADDRESS.getName(), pacsMessageAdapter.getInstgAgtBIC());
		}
	}
	
	/**
	 * Sets the destination address when it is blank.
	 * @param message
	 * @param pacsMessageAdapter
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public void setDestinationAddress(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException {
		String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
		if (Text.isBlank(destinationAddress)) {
			//The destination address is the BIC of the InstdAgt.
			message.setField(Fields.DESTINATIONADDRESS.getName(), pacsMessageAdapter.getInstdAgtBIC());
		}
	}
}
