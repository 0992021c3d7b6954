/*
 * Applies a know-your-customer answer to a mandate message held on the KYCHold node. It finds the
 * held message by this message's ID, adds any Notes to the mandate's reason for status, sets the
 * held message's action to PASS or FAIL from Status, and transmits it back to KYCHold. The
 * response itself is returned with result 0. If no held message is found, the response is
 * discarded with result 2 and no message.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.csm.mandate.AbstractEMandateFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;

public class KYCResponseDecisionFilter extends AbstractEMandateFilter {
    private static final String HOLDING_NODE = "KYCHold";

    private Logger log = Logger.getLogger(this.getClass());

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(null);
		filterResult.setResult(0);
		
		BigDecimal num = new BigDecimal(message.getString(Fields.MESSAGEID.getName()));
	    // stripTrailingZeros followed by toPlainString turns a decimal ID into plain digits, for
	    // example 1200.00 into 1200 rather than 1.2E+3.
	    String mandateRefId = num.stripTrailingZeros().toPlainString();

	    log.debug("Response from WLC for message Id: " + mandateRefId);

        Message heldMessage;
		try {
			heldMessage = getMandateById(mandateRefId, HOLDING_NODE, context);

			if (heldMessage == null) {
	        	log.error("The mandate with mandateRefId = " + mandateRefId + " and queue = " + HOLDING_NODE + " was not found. MPM_WLCResponse message will be discarded.");
                filterResult.setResult(2);
	        	return filterResult;
	        }
		} catch (MeridianException me) {
			// A failed lookup, as opposed to a null result, is rethrown as
			// MessageNotFoundException.
			throw new MessageNotFoundException("Could not find mandate with id '" + mandateRefId + "' on queue '" + HOLDING_NODE + "'", me);
		}

        String knowYourCustomerStatus = message.getString("Status");
        String notes = message.getString("Notes");
		Double  mandateRefIdDouble = message.getDouble(Fields.MESSAGEID.getName());
		QBEMandateSearch qbe = new QBEMandateSearch();
		// The mandate search uses the same ID rounded to a long, and the current reason of the
		// first match is the one that gets extended.
		qbe.setMandateRefId(Math.round(mandateRefIdDouble));
		List<Mandate> mandate = (List) Mandate.find(qbe);
		if (notes != null && notes.length() > 0 ) {
			String status = "";
			Mandate m = mandate.get(0);
			if(m.getReasonForStatus() != null) {
				// An existing reason of Pending with notes of Name match gives Pending , Name
				// match.
				status = m.getReasonForStatus() + " , " + notes;
				heldMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), status);
			}
			else{
				heldMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), notes);
			}
		}
        log.debug("Response from KYC for mandate Ref Id: " + mandateRefId + ", Status = " + knowYourCustomerStatus);

        // Only an exact PASS passes; any other status value sets FAIL.
        if (knowYourCustomerStatus.equals("PASS")) {
        		log.debug("Know Your Customer Check returned PASS ");
                heldMessage.setAction("PASS");
        } else {
        		log.debug("Know Your Customer Check returned FAIL ");
                heldMessage.setAction("FAIL");           	
        }
     
        try {
            TXNode txNode = LookupUtil.getInstance().getTXNode();
            // The updated held message, not the response, is what gets sent to KYCHold; a
            // RemoteException becomes a PromptableFatalException.
            txNode.transmitMessage(HOLDING_NODE, (MessageImpl) heldMessage);
        } catch (RemoteException re) {
            throw new PromptableFatalException("RemoteException while sending message", re);
		}

		filterResult.setMessage(message);
		filterResult.setResult(0);
		return filterResult;
	}
}
