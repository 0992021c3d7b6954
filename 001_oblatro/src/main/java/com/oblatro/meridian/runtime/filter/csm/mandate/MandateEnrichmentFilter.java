/*
 * Enriches a mandate message using the enrichment registered for the network named in its user
 * defined fields. The factory service picks a factory by network, and that factory creates an
 * enrichment for the message. The message the enrichment returns replaces the original in a result
 * whose code is fixed at 0.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentFactoryService;
import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MandateEnrichmentFilter extends Filter {

	@Autowired
	private MandateEnrichmentFactoryService mandateEnrichmentFactoryService;

	@Autowired
	private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

	/*
	 * Enriches the message using the enrichment registered for the message's network.
	 */
	@Override
	public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
		logger.debug("In MandateEnrichmentFilter.");
		FilterResult result = new FilterResult(0, message);

		// The network is read from the user defined fields rather than from the message body, and
		// it is the only key used to choose the enrichment factory.
		MandateMessageAdapter mandateMessageAdapter = mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) message);
		String network = mandateMessageAdapter.getUserDefinedFields(MandateUserDefinedFields.NETWORK.getName());
		MandateEnrichmentFactory mandateEnrichmentFactory = mandateEnrichmentFactoryService.getEnrichmentFactory(network);
		MandateEnrichment mandateEnrichment = mandateEnrichmentFactory.create(message);
		// The result carries whatever message the enrichment returns, which may be a different
		// object from the input; later steps receive that message.
		result.setMessage(mandateEnrichment.execute(message));
		return result;
	}
}
