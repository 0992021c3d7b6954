package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class SetDirectDebitGenericHeader which sets Generic Header
 * for Direct Debit Document.
 */
@Component
@Scope("prototype")
public class SetDirectDebitGenericHeader extends AbstractPacsSetGenericHeader{
	 /**
	 * Executes the filter on the given message.
	  *
	  * @param message
	  *            the message to modify
	  * @param context
	  *            the current filter context
	  * @param sessionContext
	  *            the current session context
	  * @return FilterResult containing message processed by the filter and its
	  *         execution result
	  * @throws TransactionalException
	  *             the transactional exception
	  */
		@Override
		public FilterResult execute(Message message, FilterContext context,
				SessionContext sessionContext) throws TransactionalException {
			FilterResult filterResult = new FilterResult();
			filterResult.setMessage(message);
			filterResult.setResult(0);
			setGenericHeader(message);
			return filterResult;
		}
	 
	 /**
		 * Set the Body fields .
		 *
		 * @param message
		 * 			  the message
		 * @throws TransactionalException 
		 */
	 @Override
	public void setGenericHeader(Message message) throws TransactionalException {
		 // Direction-specific steps run after the common setters, and the outward addresses are
		 // set last for either direction.
		 final PacsMessageAdapter pacsMessageAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class)
					.getPacsMessageAdapter((XmlMessage) message);

		 	setCurrency(message, pacsMessageAdapter);
			setAmount(message, pacsMessageAdapter);
			setDirectDebitMessageHostID(message, pacsMessageAdapter);
			setValueDate(message, pacsMessageAdapter);
			setPacsBatchMessageId(message, pacsMessageAdapter);
			setTRNO(message, pacsMessageAdapter);
			setDirectDebitMessageSenderAddress(message, pacsMessageAdapter);
			setDirectDebitMessageDestinationAddress(message, pacsMessageAdapter);
			setDirectDebitMessagePaymentBeneficiary(message, pacsMessageAdapter);
			setLocalInstrumentType(message, pacsMessageAdapter);
			String direction = message.getString(Fields.DIRECTION.getName());
			
			// Throws NullPointerException if DIRECTION is unset. Any value other than incoming
			// takes the outgoing branch.
			if(direction.equals(Direction.INCOMING.getDirection())){
				setHostReference(message, pacsMessageAdapter);
			}else{
				setInstructorId(message, pacsMessageAdapter);
			}
			setOutwardDebitMessageAddresses(message, pacsMessageAdapter);
		}
	 
	 /**
	 * Sets the instructor id.
	 *
	 * @param msg
	 *            the msg
	 * @param pacsMessageAdapter
	 *            the pacs message adapter
	 * @throws DataTypeException
	 *             the data type exception
	 * @throws MessageException
	 *             the message exception
	 */
	private void setInstructorId(final Message msg,
				final PacsMessageAdapter pacsMessageAdapter) throws DataTypeException,
				MessageException {

		 // Applies only to direct-debit adapters whose message is itself a direct debit.
		 if (!(pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter))
	         {
	             return;
	         }

	         if (!AppContextManager.getBean(CommonCSMService.class).isMessageDirectDebit(msg))
	         {
	             return;
	         }

	         String csmName = "";
	         final String hostReference = msg.getString(Fields.HOSTREFERNCE.getName());
	         
	         if(msg.getString(Fields.NETWORK.getName()) != null){
	        	 csmName = msg.getString(Fields.NETWORK.getName());
	         }

	         // Host reference is copied only when it is non-blank and the network is not FED,
	         // compared ignoring case. A null network counts as non-FED.
	         if (!Text.isBlank(hostReference) && !csmName.equalsIgnoreCase("FED"))
	         {
	             ((MPMDirectDebitPacsMessageAdapter) pacsMessageAdapter).setInstructorId(hostReference);
	         }
	    }	
}
