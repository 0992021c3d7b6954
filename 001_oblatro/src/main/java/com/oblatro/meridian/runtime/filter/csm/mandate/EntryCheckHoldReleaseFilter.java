package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 
 * <b>Overview</b> <br>
 * The job of this filter is to process the incoming Mandate amendment direct
 * debit collection and set the Amendment Collection for HOLD until the amendment
 * mandate processing is complete
 */

@Component
@Scope("prototype")
public class EntryCheckHoldReleaseFilter extends AbstractMessageFilter {
	private static Logger LOGGER = LoggerFactory.getLogger(EntryCheckHoldReleaseFilter.class);
	
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    
	/**
	 * Construct
	 */
	public EntryCheckHoldReleaseFilter() {
	}

	/**
	 * The execute method. We return 0 with the message.
	 * 
	 * @param msg
	 *            a <code>Message</code> value
	 * @param context
	 *            a <code>FilterContext</code> value
	 * @return a <code>FilterResult</code> value
	 * @exception TransactionalException
	 *                if an error occurs
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
				throws TransactionalException {

		// Always result 0 with the same message; the hold or release decision is made only after
		// the write.
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		fr.setMessage(msg);

		return fr;
	}

	/**
	 * Check if the current debit amendment collection needs to be Released
	 * from EntryCheckFilter
	 * 
	 * @param msg
	 *            a <code>Message</code> value
	 * @param context
	 *            a <code>FilterContext</code> value
	 * @exception TransactionalException
	 *                if an error occurs
	 */
	@Override
	public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext)
				throws TransactionalException {
		// Runs after the message has been written. Anything that is not an amended direct debit
		// collection, or whose mandate check feature is off, is released and transmitted here;
		// otherwise it stays where it was written.
		if (shouldReleaseMessage(msg)) {
			LOGGER.debug("Releasing the message with id {}", msg.getMessageId());
			// The action must be set before transmitting, since it decides the route the message
			// takes next.
			msg.setAction(Action.RELEASE.getAction());
			transmitMessage(msg, context);			
		}
	}	 

	/**
	 * True means release. Only a direct debit collection carrying a mandate amendment can be held,
	 * and then only when the feature for its direction is on.
	 */
	private boolean shouldReleaseMessage(Message message) throws MessageException, FilterException {

		LOGGER.debug("CollectionHoldFilter:postWriteExecute() called");

		String meridianMessageName = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
		// Every message type other than the MPM debit collection is released without further
		// checks. A missing type field would throw here rather than release.
		if (!meridianMessageName.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
			return true;
		} else {
			LOGGER.debug("CollectionHoldFilter:postWriteExecute() we have a direct debit collection");

			// we need to check if this is a debit amendment.
			MPMDirectDebitPacsMessageAdapter msgAdapter = (MPMDirectDebitPacsMessageAdapter) pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			if (!msgAdapter.hasMandateAmendment()) {
				return true;
			}

			return isSwitchableFeatureOn(message);
		}
	}

	/**
	 * Returns false (hold) when the direction is OUTGOING with the outgoing feature on, or
	 * INCOMING with the incoming feature on. Any other direction value releases.
	 */
	private boolean isSwitchableFeatureOn(Message message) throws DataTypeException, MessageException, FilterException {
		// we have a mandate amend, check the features
		try {
			String direction = message.getString(Fields.DIRECTION.getName());
			String hostId = message.getString(Fields.HOSTID.getName());
			long customerId = getCustomerId(message);

			LOGGER.debug("Received a debit amendment, direction is {} for hostId {}", direction, hostId);

			// The features are read per host and customer, so the same message type can be held
			// for one customer and released for another.
			if ((Direction.OUTGOING.getDirection().equals(direction) && Feature.CHECK_MANDATE_FOR_OUTGOING.isOn(hostId, customerId))
						|| (Direction.INCOMING.getDirection().equals(direction) && Feature.CHECK_MANDATE_FOR_INCOMING
									.isOn(hostId, customerId))) {
				LOGGER.debug("Message with messageid {} is held for emandate processing", message.getMessageId());
				return false;
			}
		} catch (MeridianException e) {
			String error = "Switchable feature could not be read - " + Feature.CHECK_MANDATE_FOR_OUTGOING.getCode() + ", or - "
						+ Feature.CHECK_MANDATE_FOR_INCOMING.getCode();
			LOGGER.error(error, e);
			throw new FilterException(error, e);
		}
		return true;
	}

}
