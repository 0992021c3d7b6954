/*
 * Links MPM status messages to the messages they relate to. A message qualifies when its external
 * type matches MPMSTATUS, ignoring case, and its status type is not RETURN. An incoming message is
 * linked to its original and then to feedback, while a message with any other direction gets only
 * the feedback link. Every path that completes returns the message unchanged with result 0.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.MessageLinkingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class LinkOriginalMessageFilter extends Filter {

	@Autowired
	private MessageLinkingService messageLinkingService;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		// The status type is computed for every message, before the external type is checked.
		StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(msg);
		if(CanonicalMessageType.MPMSTATUS.getType().equalsIgnoreCase(msg.getString(Fields.EXTERNALMESSAGETYPE.getName())) && !StatusType.RETURN.equals(statusType)) {
			// Direction is compared exactly with the incoming value; any other value, such as
			// outgoing, takes the feedback-only branch.
			if(msg.getString(Fields.DIRECTION.getName()).equals(Direction.INCOMING.getDirection())) {
				messageLinkingService.linkOriginalMessage(msg);
				messageLinkingService.linkFeedbackMessage(msg);
			}
			else{
				messageLinkingService.linkFeedbackMessage(msg);
			}
		}
		fr.setMessage(msg);
		return fr;
	}


}
