/*
 * Fills in header fields of a SEPA pacs message that are still blank, taking the values from an
 * adapter chosen for the message. execute wraps the message in a result with code 0 and calls
 * setGenericHeader, which picks the setters to run from the adapter's external message type. Each
 * setter shown here first reads its field from the message and changes nothing if the field
 * already holds a non-blank value. The host ID comes either from the stored message whose batch
 * message ID matches the original message ID, falling back to SYSTEM, or from the creditor agent
 * followed by a host system lookup.
 */
package com.oblatro.meridian.runtime.filter.csm.sepa;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystem;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter to partly populate the fields in the input message the contained fields not yet populated from the generic STEP2 PACS message
 * 
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SetSEPADocumentGenericHeader extends AbstractPacsSetGenericHeader {

	@Override
	public FilterResult execute(Message message,FilterContext context,SessionContext sessionContext)   throws TransactionalException {

		// The result carries the same message instance, so the field changes made by
		// setGenericHeader reach the caller through it.
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);

		setGenericHeader(message);

		return filterResult;
	}

	@Override
	public void setGenericHeader(Message message) throws TransactionalException {

		// The adapter is fetched from the application context for each call, and the cast means a
		// message that is not an XmlMessage fails here with a ClassCastException.
		PacsMessageAdapter pacsMessageAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);
		PacsUtil.MeridianExternalMessageName meridianExternalMessageName = pacsMessageAdapter.getMeridianExternalMessageName();

		// Each case sets only the fields that its message family needs, so adding a message type
		// means adding a case; otherwise it falls to the warning below and no header field is set.
		switch (meridianExternalMessageName) {
		case SEPADEBIT:
			setCurrency(message, pacsMessageAdapter);
			setLocalInstrumentType(message, pacsMessageAdapter);
			break;
		case SEPAPAYMENT: {
			setCurrency(message, pacsMessageAdapter);
			setPaymentMessageHostID(message, pacsMessageAdapter);
			setTRNO(message, pacsMessageAdapter);
			break;
		}
		// Both cancellation types run the same steps, and the batch ID and original IDs are filled
		// after the host ID.
		case SEPACANCELLATION:
		case SEPADDCANCELLATION:
			setCurrency(message, pacsMessageAdapter);
			setCancellationMessagHostID(message, pacsMessageAdapter);
			setPacsBatchMessageId(message, pacsMessageAdapter);
			setOriginalTransactionId(message, pacsMessageAdapter);
			setOriginalMesssageId(message, pacsMessageAdapter);
			break;
		// The status types use the same steps as cancellations but take the host from the original
		// message's batch ID and also set the host reference.
		case SEPASTATUS:
		case SEPADDSTATUS:
			setCurrency(message, pacsMessageAdapter);
			setStatusMessageHostID(message, pacsMessageAdapter);
			setPacsBatchMessageId(message, pacsMessageAdapter);
			setOriginalTransactionId(message, pacsMessageAdapter);
			setOriginalMesssageId(message, pacsMessageAdapter);
			setHostReference(message, pacsMessageAdapter);
			break;
		case SEPADDRETURN:
		case SEPADDREJECT:
			setCurrency(message, pacsMessageAdapter);
			break;
		// These three types only get a host ID, so their currency field is left as received.
		case SEPARETURN:
		case SEPARESOLUTION:
		case SEPAPOSITIVEANSWER:
			setStatusMessageHostID(message, pacsMessageAdapter);
			break;
		default:
			logger.warn(meridianExternalMessageName + "meridianExternalMessageName is undefined for STEP2.");
			break;
		}
	}
	

	@Override
	public void setCurrency(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException{
		String ccy = message.getString(Fields.CURRENCYCODE.getName());
		// A field is treated as unset when it is null or holds only whitespace, so a value of "  "
		// is replaced.
		if(ccy == null || ccy.trim().length() <= 0){
			message.setField(Fields.CURRENCYCODE.getName(), pacsMessageAdapter.getTotalInterBankSettlementCcy());
		}
	}
	
	@Override
	public void setAmount(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException{
		double amount = message.getDouble(Fields.AMOUNT.getName());
		// Any amount of zero or below counts as not yet set, including a negative one.
		if(amount <= 0.0){
			// The currency is read from the message to choose the scale, so it needs to be filled
			// before this method runs.
			String ccy = message.getString(Fields.CURRENCYCODE.getName());
			double pacsAmount = pacsMessageAdapter.getTotalInterBankSettlementAmount().doubleValue();	
			int fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
			// The decimal amount is turned into minor units; with 2 fraction digits, 12.34 becomes
			// 1234.0.
			pacsAmount = pacsAmount * Math.pow(10.0, fractionUnits);
			message.setField(Fields.AMOUNT.getName(), pacsAmount);
		}
	}
	

	@Override
	public void setValueDate(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException{
		String valueDate = message.getString(Fields.VALUEDATE.getName());
		if(valueDate == null || valueDate.trim().length() <= 0){
			Calendar interBankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate() ;
			if(interBankSettlementDate!=null){
				// The pattern yields eight digits, year then month then day, and a missing
				// settlement date leaves the field blank.
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				valueDate = dateFormat.format(interBankSettlementDate.getTime());
				message.setField(Fields.VALUEDATE.getName(), valueDate);
			}
		}
	}
	
	
	@Override
	public void setStatusMessageHostID(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException{
		String hostId = message.getString(Fields.HOSTID.getName());
		if(hostId == null || hostId.trim().length() <= 0){
			String originalMessageId =  pacsMessageAdapter.getOriginalMessageId();
			QBEBatchMessageId qbe = new QBEBatchMessageId();
			qbe.setBatchMessageId(originalMessageId);
			// Matches are looked up by the original message ID, and only the first match supplies
			// the host ID and host type.
			List<MessageDomainObject> messageDomainObjectList = (List) MessageDomainObject.find(qbe);
			if (messageDomainObjectList != null && !messageDomainObjectList.isEmpty()) {
				MessageDomainObject messageDomainObject = messageDomainObjectList.get(0);
				if (messageDomainObject != null) {
					hostId = messageDomainObject.getHostId();
					message.setField(Fields.HOSTID.getName(), hostId );
					message.setField(Fields.HOSTTYPE.getName(), messageDomainObject.getHostType());
					return;
				}
			}
			// This is reached when no stored message matched or the first match was null, so both
			// fields get the literal SYSTEM.
			message.setField(Fields.HOSTID.getName(), "SYSTEM" );
			message.setField(Fields.HOSTTYPE.getName(), "SYSTEM");
		}
	}
	
	// The host is resolved from the creditor agent's BIC
	
	@Override
	public void setPaymentMessageHostID(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException{
		String hostId = message.getString(Fields.HOSTID.getName());
		if(hostId == null || hostId.trim().length() <= 0){
			// Only the first entry of the creditor agent array is used, and an empty array throws
			// ArrayIndexOutOfBoundsException.
			String creditorAgent = pacsMessageAdapter.getCreditorAgent()[0];
			hostId = getHostID(creditorAgent);			
			setHostIdHostType(message, hostId);
		}
	}
	
	
	
	@Override
	protected void setHostIdHostType(Message message, String hostId) throws  DataTypeException, MessageException {
		// A null host ID leaves both fields unchanged, so the message keeps its blank host.
		if (hostId != null) {
			QBEHostSystem qbe = new QBEHostSystem();
			qbe.setHostId(hostId);
			// The host system record found by this ID supplies the host type, which is written
			// together with the host ID.
			HostSystem hostSystem = (HostSystem) HostSystem.read(qbe);
			message.setField(Fields.HOSTID.getName(), hostId);
			message.setField(Fields.HOSTTYPE.getName(), hostSystem.getHostType());
		}
		
	}
}
