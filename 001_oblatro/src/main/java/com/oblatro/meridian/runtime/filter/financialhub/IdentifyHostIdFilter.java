/*
 * Fills the message's HOSTID field when it is blank, and leaves it alone otherwise. It tries three
 * sources in order: the original collection message, then the outcome of a "Host Identification"
 * rule match, then the fixed value "SYSTEM". Every branch writes into the incoming message in
 * place and returns a result with code 0 wrapping that same message. The rule path chains the
 * rules engine match, the rule's outcome id and an Outcome read by id, whose header supplies the
 * host id.
 */
package com.oblatro.meridian.runtime.filter.financialhub;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.OutcomeDA;
import com.oblatro.meridian.userapi.dataaccess.QBEOutcomeById;
import com.oblatro.meridian.userapi.domainobjects.Outcome;
import com.oblatro.meridian.userapi.domainobjects.OutcomeHeader;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.mpm.rules.MessageRulesEngineService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 
 * Populates Host ID
 * Takes it from the original collection message if one exists, otherwise
 * evaluates the host identification rules.
 * If no host id is found, the system host is used.
 * 
 */
@Component
@Scope("prototype")
public class IdentifyHostIdFilter extends Filter {

	private static final Logger logger = LoggerFactory.getLogger(IdentifyHostIdFilter.class);
	/**
	 * Rule type name handed to the rules engine, so only host identification rules are matched.
	 */
	private final String RULE_TYPE = "Host Identification";
	/**
	 * Host id written whenever no other source yields one.
	 */
	private final String HOST_ID = "SYSTEM";
	
	@Autowired
	private CommonCSMService commonCSMService;
	@Autowired
	private MessageRulesEngineService messageRulesEngineService;
	@Autowired
	private OutcomeDA outcomeDA;
	
    @Override
    public FilterResult execute(Message msg, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
        // Code 0 is returned on every path, so callers cannot tell from the result which source
        // supplied the host id.
        FilterResult filterResult = new FilterResult(0, msg);
        filterResult.setMessage(msg);

        // An existing non-blank host id is kept, so running this filter twice does not overwrite
        // it.
        if (!Text.isBlank(msg.getString(Fields.HOSTID.getName())))
        {
        	// HOSTID already set
			return filterResult;
        }
        
        // Check if original collection message exist
        Message originalMessage = commonCSMService.getOriginalCollectionMessage(msg);
        // The original's value is copied as it stands and the method returns at once, so the
        // SYSTEM fallback further down does not apply on this path.
        if (originalMessage != null) {
        	msg.setField(Fields.HOSTID.getName(), originalMessage.getString(Fields.HOSTID.getName()));
			return filterResult;
        }
        
		//Fire rule and get outcome
        Rules rule = this.messageRulesEngineService.match(msg, RULE_TYPE);
        // No matching rule means no outcome to read, so the system host is set and the method
        // returns.
        if (rule == null)
        {
        	// Fall back to the system host
        	msg.setField(Fields.HOSTID.getName(), HOST_ID);;
			return filterResult;
        }
        int outcomeId = rule.getOutcomeId();
        // An outcome id of zero or below is treated as "no outcome", so only positive ids are
        // looked up.
        if (outcomeId <= 0)
        {
        	// Fall back to the system host
        	msg.setField(Fields.HOSTID.getName(), HOST_ID);;
        }
        else
        {
        	// get outcome and value
        	Outcome outcome = this.getOutcome(rule.getOutcomeId());
        	OutcomeHeader outcomeHeader = outcome.getOutcomeHeader();
        	msg.setField(Fields.HOSTID.getName(), outcomeHeader.getHostId());;
        }
   
        // Catches a blank host id coming from the outcome header, so the rule path always ends
        // with a non-blank value.
        if (Text.isBlank(msg.getString(Fields.HOSTID.getName())))
        {
        	// Fall back to the system host
        	msg.setField(Fields.HOSTID.getName(), HOST_ID);;
        }
		filterResult.setMessage(msg);
        return filterResult;
    }
    
    /**
     * Builds a query-by-example holding only the outcome id and reads the matching Outcome through
     * it.
     */
    private Outcome getOutcome(int outcomeid){
    	
    	QBEOutcomeById qbeOutcomeById = new QBEOutcomeById();
    	qbeOutcomeById.setOutcomeId(outcomeid); 
		return Outcome.read(qbeOutcomeById);
		
    }
}
