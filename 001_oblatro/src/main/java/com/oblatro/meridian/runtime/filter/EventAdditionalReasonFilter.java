package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MPMEventUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Set the AdditionalReason data from the filter.
 * 
 * For payment or direct debit messages whose action is "Cancel", the additional reason matching
 * the configured "reasonCode" property is stored on the message.
 */
@SuppressWarnings("unused")
@Component
@Scope("prototype")
public class EventAdditionalReasonFilter extends Filter
{
	
	/**
	 * Standard Apache logger.
	 */
    private static final Logger logger = Logger.getLogger(EventAdditionalReasonFilter.class);
    
    private static final String ACTION_CANCEL = "Cancel";
    
    /**
     * Injected as a filter property. If it matches neither supported code, cancelled messages are
     * left unchanged.
     */
    private String reasonCode;
    
    /**
     * Message Adapter factory impl.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    
    @Autowired
    private CommonCSMService commonCSMService;
    
    @Autowired
	private MPMEventUtil mpmEventUtil;
    
    /**
     * The filter never blocks a message; the result is always 0 and only the message's data may
     * change.
     */
    @Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException 
	{
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);		
		
		final String action = message.getAction();
		
		
		// The action match ignores case, so "cancel" and "CANCEL" both qualify. A null action is
		// skipped.
		if(action != null && action.equalsIgnoreCase(ACTION_CANCEL))
		{
			if (commonCSMService.isPaymentOrDirectDebit(message))
			{				
				setAdditionalReasonInformation(message);
			}
			else
			{
				// Non-payment messages are only logged. They pass through without any reason being
				// set.
				logger.warn("EventAdditionalReasonFilter processed a non-payment/debit message."
					+ "This is a possible configuration error.");				
			}
		}
		
		return filterResult;
	}

    
	/**
	 * Get the reason code for cancelled message reason selected.
	 * 
	 * @return
	 *      The additional reason code set from the filter
	 */
	public String getReasonCode() 
	{
		return reasonCode;
	}

	/**
	 * Set the reason code for cancelled message reason.
	 * 
	 * @param reasonCode
	 *      The additional reason code set from the filter
	 */
	public void setReasonCode(String reasonCode) 
	{
		this.reasonCode = reasonCode;
	}
	
	
	 /**
     * Sets the additional reason information for 
     *      {@link Event.AdditionalReasonCode#MPM_AUTHORISATIONREJECTED} and
     *  	{@link Event.AdditionalReasonCode#MPM_COMPLIANCEFAILED} codes 
     *  in the MPM events and
     *  in the UserDefinedFields of the message.
     *  
     * @param message
     * 		incoming message
     * @throws MessageException
     * 		If some error occurs during setting user defined fields.
     */
    private void setAdditionalReasonInformation(Message message) throws MessageException
    { 
    	String reasonCode = null;
    	String reasonDescription = null;
    	
    	//Check for the MPM_AUTHORISATIONREJECTED code
		if (Event.AdditionalReasonCode.MPM_AUTHORISATIONREJECTED.getAdditionalReasonCode().equals(getReasonCode()))
    	{
    		reasonCode = Event.AdditionalReasonCode.MPM_AUTHORISATIONREJECTED.getAdditionalReasonCode();
    		reasonDescription = Event.AdditionalReasonCode.MPM_AUTHORISATIONREJECTED.getAdditionalReasonDescription();
    	}
    	//Check for the MPM_COMPLIANCEFAILED code
    	else if (Event.AdditionalReasonCode.MPM_COMPLIANCEFAILED.getAdditionalReasonCode().equals(getReasonCode()))
    	{
    		reasonCode = Event.AdditionalReasonCode.MPM_COMPLIANCEFAILED.getAdditionalReasonCode();
    		reasonDescription = Event.AdditionalReasonCode.MPM_COMPLIANCEFAILED.getAdditionalReasonDescription();
    	}
    	// Both values are null unless one of the codes matched, so any other configured code is
    	// ignored without a warning.
    	if(reasonCode!=null && reasonDescription!=null)
    	{
	    	// The reason is written to both the MPM events and the user defined fields, so the two
	    	// stay consistent.
	    	setMPMEventsAdditionalReasonInformation(message, reasonCode, reasonDescription);
	    	
			setUserDefinedFieldsAdditionalReasonInformation(message, reasonCode, reasonDescription );
    	}
    }


	/**
     * Sets the additional reason information for the message via the MPM event utility.
     * 
     * @param message
     * 		incoming message
     * @param reasonCode
     * 		additional reason code
     * @param reasonDescription
     * 		additional reason description
     * @throws MessageException
     * 		If some error occurs during setting the additional reason.
     */
	private void setMPMEventsAdditionalReasonInformation(Message message,
														String reasonCode,
														String reasonDescription) throws MessageException
	{
		PacsAdditionalReason additionalReason = new PacsAdditionalReason();
		additionalReason.setCode(reasonCode);
		additionalReason.setReason(reasonDescription);
		
		mpmEventUtil.setAdditionalReason(message, additionalReason);
	}


    /**
     * Sets the additional reason code and description in the UserDefinedFields of the message.
     * 
     * @param message
     * 		incoming message containing the UserDefinedFields
     * @param reasonCode
     * 		additional reason code for setting in UserDefinedFields
     * @param reasonDescription
     * 		additional reason description for setting in UserDefinedFields
     * @throws MessageException
     * 		If some error occurs during setting user defined fields.
     */
	private void setUserDefinedFieldsAdditionalReasonInformation(Message message,
																String reasonCode,
																String reasonDescription)
																		throws MessageException
	{
		// The cast assumes a payment or direct debit message is always an XmlMessage; any other
		// implementation throws ClassCastException.
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)message);
        pacsMessageAdapter.setUserDefinedFields(reasonCode, reasonDescription);
	}

}
