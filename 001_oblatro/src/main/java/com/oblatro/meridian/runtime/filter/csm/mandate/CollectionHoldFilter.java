/*
 * Holds incoming MPM direct debit collections by setting the HOLD_FOR_MANDATE_AMENDMENT action
 * when their pacs document carries an amendment indicator. Only messages whose MERIDIANMESSAGETYPE
 * field equals the MPM debit type and whose action passes isValidAction are inspected; the two
 * injected factories turn the message into a pacs message adapter and then a direct debit document
 * adapter. The result code is always 0 and the same message instance is returned, changed or not.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter sets the hold-for-mandate-amendment action on direct debit
 * messages whose document carries an amendment indicator.
 */
@Component
@Scope("prototype")
public class CollectionHoldFilter extends AbstractMessageFilter {

	/** Logger */
	private static Logger LOGGER = LoggerFactory.getLogger(CollectionHoldFilter.class);
	
	/**
	 * Wraps the XML message in a pacs message adapter whose document is then handed to the
	 * document adapter factory below.
	 */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private DocumentAdapterFactory pacsDocumentAdapterFactoryImpl;

	@Override
	public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
			throws TransactionalException {

		LOGGER.debug("CollectionHoldFilter:execute() called");

		FilterResult fr = new FilterResult();
		fr.setResult(0);

		String meridianMessageName = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());

		// Both conditions must hold before any adapter is built; other message types skip straight
		// to returning the message untouched.
		if (PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType().equals(meridianMessageName)
				&& (isValidAction(msg))) {

				PacsMessageAdapter msgAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);
				MPMDirectDebitPacsDocumentAdapter docAdapter = (MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapterFactoryImpl
						.getPacsDocumentAdapter(msgAdapter.getPacsDocument());
				LOGGER.debug("CollectionHoldFilter:postWriteExecute()"
						+ " we have a direct debit collection "
						+ "we are going to set the action to HOLD_FOR_MANDATE_AMENDMENT");
				
				// Only the amendment indicator decides the hold; without it the message leaves
				// with its action unchanged.
				if (docAdapter.hasAmendmentIndicator()) {
					
					// set the 'hold for amendment' action on the message
					msg.setAction(Action.HOLD_FOR_MANDATE_AMENDMENT.getAction());
				}
		}

		fr.setMessage(msg);
		LOGGER.debug("CollectionHoldFilter:execute() complete");
		return fr;
	}
	
	/**
	 * A blank action passes; any other action passes unless it equals the INVALID_ON_US_CHECK
	 * action, so messages already marked that way are never switched to the hold action.
	 */
	private boolean isValidAction(final Message msg) {
		
		return Text.isBlank(msg.getAction()) || !Action.INVALID_ON_US_CHECK
				.getAction().equals(msg.getAction());
	}
	
}
