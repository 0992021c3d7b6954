/*
 * Passes every message through unchanged with result code 0. It also offers a separate lookup of
 * the workflow name recorded on the message's original. That lookup asks the CSM service for the
 * original first, and falls back to the first entry from the shallow original-message extractor.
 * Any failure on the way, including no original being found, is printed and yields an empty
 * string. The found original is kept in an instance field, so each prototype instance holds the
 * last message it looked up.
 */
package com.oblatro.meridian.runtime.filter.financialhub;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.WorkflowIdentificationFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * RoutingRulesFilter
 * 
 * Passes the message through unchanged and offers a lookup of the
 * original message's workflow name.
 */
@Component
@Scope("prototype")
public class RoutingRulesFilter extends Filter {
	
	private static Logger LOGGER = Logger
			.getLogger(WorkflowIdentificationFilter.class);

	private String workflowName;
	/**
	 * Last original message found by getOriginalMessageWorkflow; it is overwritten on each call.
	 */
	private Message originalMsg;
	private static final String EMPTY_STRING = "";
	
	@Autowired
	private ShallowOriginalMessageListExtractor shallowOriginalMessageListExtractor;
	@Autowired
	private CommonCSMService commonCSMService;

	/**
	 * 
	 * @param msg
	 * @param filtercontext
	 * @param sessionContext
	 * @return a successful result holding the unchanged message.
	 */

	@Override
	public FilterResult execute(Message msg, FilterContext filtercontext,
			SessionContext sessionContext) throws TransactionalException {
		FilterResult filterResult = new FilterResult(0, msg);
		filterResult.setMessage(msg);
		return filterResult;
	}
	
	/**
	 * Returns the WORKFLOW field of the original message, or the empty string when the lookup
	 * throws.
	 */
	public String getOriginalMessageWorkflow(Message msg){
		String originalWorkflowName = EMPTY_STRING;
		try {
			originalMsg = commonCSMService.getOrigMsg(msg);
			if (originalMsg == null) {
				List<Message> messageList = null;
				// Fallback when the CSM service finds no original: the extractor's list is used
				// instead.
				messageList = shallowOriginalMessageListExtractor.execute(msg);
				// A null or empty list throws, and the catch below turns that into the
				// empty-string result.
				if (messageList == null || messageList.size() == 0) {
					throw new CommonTransactionalException(
							"Unable to get original message type.");
				}
				// Only the first extracted message is used, even when the list holds several.
				originalMsg = messageList.get(0);
			}
			originalWorkflowName = originalMsg.getString(Fields.WORKFLOW.getName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return originalWorkflowName;

	}
}
