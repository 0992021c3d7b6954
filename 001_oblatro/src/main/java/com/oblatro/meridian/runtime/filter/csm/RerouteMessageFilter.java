/*
 * Diverts partially settled STEP2 status feedback to the ReceivedFeedback node. A message passes
 * on with result 0 unless four conditions all hold: its PseudoMessageType user field is the
 * settlement status type or DNFPART, it is an MPM status message, it is on the STEP2 network, and
 * its group status is PART. In that case it is inserted at ReceivedFeedback and result 2 is
 * returned.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

/**
 * to reroute partially settled STEP2 feedback messages to ReceivedFeedback queue
 */
public class RerouteMessageFilter extends AbstractMessageFilter {

	private static final String PSEUDO_MESSAGETYPE = "PseudoMessageType";
	private static final String RECEIVEDFEEDBACK_NODE = "ReceivedFeedback";
	private static final String DNFPART = "DNFPART";

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) msg);
		String pseudoMessageType = pacsMessageAdapter.getUserDefinedFields(PSEUDO_MESSAGETYPE);

		// Both comparisons ignore case, and a blank field skips the whole check, leaving the
		// pass-through result.
		if (!Text.isBlank(pseudoMessageType) && (StatusType.SETTLEMENT.getType().equalsIgnoreCase(pseudoMessageType)
				|| DNFPART.equalsIgnoreCase(pseudoMessageType))) {

			String groupStatus = pacsMessageAdapter.getGroupStatus();
			PacsUtil.MeridianPacsType meridianPacsType = pacsMessageAdapter.getMeridianMessageName();

			if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS
					&& msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.STEP2.getName())) {
				if (groupStatus.equalsIgnoreCase("PART")) {
					// On this path the result carries no message, unlike the pass-through path
					// below.
					fr.setResult(2);
					insertMessage(msg, context, RECEIVEDFEEDBACK_NODE);
					return fr;
				}
			}
		}

		fr.setMessage(msg);
		return fr;
	}
}
