/*
 * Fills the generic header of a PACS message, then hands it to the header filter for its specific
 * kind. execute first decides whether to skip, using the adapter factory taken from the
 * application context. It then fills any missing external type, internal type, Meridian type and
 * direction from the adapter or from configuration. Next it maps the external type to a PACS kind
 * and runs the matching filter on the same message. The message is changed in place, so a normal
 * return carries the caller's message with result 0, and a failure surfaces as a FilterException.
 */
package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.csm.sepa.SetSEPADocumentGenericHeader;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter for setting the generic header fields of PACS messages.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SetPacsMessageGenericHeader extends Filter {

	/**
	 * Fallback direction written to the DIRECTION field when the message has none; if this is also
	 * blank the filter writes "I".
	 */
	private String messageDirection;
	private String network;

	public SetPacsMessageGenericHeader() {
		super();
	}

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		// The result is built up front and returned as is: the specific filter's own result is
		// discarded, and only the field changes it made on the shared message matter.
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
		
		try {
			// The filter skips only when a non-blank external type has no adapter; a blank type
			// does not skip, and is filled from the adapter below.
			String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
			//Skip when an external message type is set but has no associated adapter implementation.
			if (externalMessageType != null && externalMessageType.trim().length() > 0
					&& !AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).adapterExists(externalMessageType)) {
				logger.debug("Skipping SetPacsMessageGenericHeader filter. Either the ExternalMessageType is null/empty on the message or there is no corresponding adaptor class implementation");
			} 
			//Otherwise continue with setting the generic header.
			else {
			
				//Use the fact that this message is an XML PACS message to get the adapter corresponding to this PACS message.
				PacsMessageAdapter pacsMessageAdapter =  AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);
	
				// assign the message to the first customer
				message.setField(Fields.CUSTOMERID.getName(), 1.0);
				
				// The external type read above is also the key for the switch, so a blank value is
				// replaced here with the adapter's type before the PACS kind is looked up.
				if (externalMessageType == null || externalMessageType.trim().length() <= 0) {
					message.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsMessageAdapter.getMeridianExternalMessageName().getType());
					externalMessageType = pacsMessageAdapter.getMeridianExternalMessageName().getType();
				}
				String internalMessageType = message.getString(Fields.INTERNALMESSAGE.getName());
				if (internalMessageType == null || internalMessageType.trim().length() <= 0) {
					message.setField(Fields.INTERNALMESSAGE.getName(), "P");
				}
				String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
				if (meridianMessageType == null || meridianMessageType.trim().length() <= 0) {
					message.setField(Fields.MERIDIANMESSAGETYPE.getName(), pacsMessageAdapter.getMeridianMessageName().getType());
				}

				// An existing direction wins; otherwise the configured messageDirection is used,
				// else "I". For example, a blank DIRECTION with messageDirection "O" becomes "O",
				// and with messageDirection null it becomes "I".
				String direction = message.getString(Fields.DIRECTION.getName());
				if (direction == null || direction.trim().length() <= 0) {
					if (getMessageDirection() != null && getMessageDirection().trim().length() > 0) {
						message.setField(Fields.DIRECTION.getName(), getMessageDirection());
					} else {
						message.setField(Fields.DIRECTION.getName(), "I");
					}
				}

				// now call the appropriate SetGenericHeader filter for the PACS type
				Filter pacsFilter = null;
				// The 01-style and MPM-style names of a kind map to the same filter, and
				// SEPAREVERSAL shares the reversal filter with MPMREVERSAL. SEPA document kinds
				// get their filter from the application context, while the others are created with
				// new.
				PacsUtil.MeridianExternalMessageName name = PacsUtil.MeridianExternalMessageName.getMerdianPacsType(externalMessageType);
				switch (name) {
				case PAYMENT_01 :
				case MPMPAYMENT :
				    pacsFilter = new SetPaymentGenericHeader();
					break;
				case DEBIT_01 :
				case MPMDEBIT :
				    pacsFilter = new SetDirectDebitGenericHeader();
					break; 
				case CANCELLATION_01 :
				case MPMCANCELLATION :
				    pacsFilter = new SetCancellationGenericHeader();
					break;
				case STATUS_02 :
				case MPMSTATUS :
				case RETURN:
				case RETURN_01:
				case POSITIVEANSWER:
					pacsFilter = new SetStatusGenericHeader();
					break;
				case MPMRESOLUTION :
				    pacsFilter = new SetResolutionGenericHeader();
					break; 
				case MPMREVERSAL :
				    pacsFilter = new SetReversalGenericHeader();
					break;
				case SEPASTATUS:
				case SEPADDSTATUS:
				case SEPADDREJECT :
				case SEPADDCANCELLATION :
				case SEPADDRETURN : 
				case SEPACANCELLATION : 
				case SEPAPAYMENT : 
				case SEPARESOLUTION: 
				case SEPAPOSITIVEANSWER: 
				case SEPARETURN: 
				case SEPADEBIT: 
					pacsFilter = AppContextManager.getBean(SetSEPADocumentGenericHeader.class);
					break;
				case SEPAREVERSAL :
					pacsFilter = new SetReversalGenericHeader();
					break;
				case MPMPAYMENTNOTIFICATION:
					pacsFilter = new SetNotificationGenericHeader();
					break;
				case MPMPAYMENTSTATUSREQUEST:
					pacsFilter = new SetStatusRequestGenericHeader();
					break;
				default:
					break;
				}
				// An unmatched kind only logs an error; the filter still returns result 0, and the
				// defaults written above stay on the message.
				if(pacsFilter != null){
					pacsFilter.execute(message, context, sessionContext);
				} else {
					logger.error("A specific PACS SetGenericHeader fields filter was not found for the message type " + name.getType());
				}
			}
		} catch (Exception exc) {
			// Any exception, including one thrown by the specific filter, is logged with the node
			// name, message name and message id, then rethrown wrapped in FilterException.
			String errorMsg = "Exception occurred in SetPacsMessageGenericHeader Filter on node " + context.getNodeName()
					+ "; message is " + message.getMessageName() + " with ID " + message.getMessageId();
			logger.error(errorMsg, exc);
			throw new FilterException(exc);
		}

		return filterResult;
	}

	/**
	 * @return the messageDirection
	 */
	public String getMessageDirection() {
		return messageDirection;
	}

	/**
	 * @param messageDirection
	 *            the messageDirection to set
	 */
	public void setMessageDirection(String messageDirection) {
		this.messageDirection = messageDirection;
	}
	
	/**
	 * @return the Network
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @param network the network to set
	 */
	public void setNetwork(String network) {
		this.network = network;
	}
}
