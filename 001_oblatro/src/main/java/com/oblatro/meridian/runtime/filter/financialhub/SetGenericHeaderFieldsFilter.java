/*
 * Routes a message to the header-setting filter that matches its format, after defaulting a blank
 * DIRECTION from this filter's "Direction" property. Types starting with "MT", and "F21", go to
 * SetHeaderFieldsFilter. All other messages go through the pacs generic header filter and then the
 * CSM network filter. The results of the delegated filters are not checked, and this filter always
 * returns code 0 with the same message.
 */
package com.oblatro.meridian.runtime.filter.financialhub;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.SetHeaderFieldsFilter;
import com.oblatro.meridian.runtime.filter.csm.SetCSMNetworkFilter;
import com.oblatro.meridian.runtime.filter.pacs.SetPacsMessageGenericHeader;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * SetGenericHeaderFieldsFilter
 * 
 * 
 * Filter to identify the message and based on it call filter(s) to set the
 * header fields.
 */
@Component
@Scope("prototype")
public class SetGenericHeaderFieldsFilter extends Filter {

	private static Logger LOGGER = Logger.getLogger(SetGenericHeaderFieldsFilter.class);

	private static final String EMPTY_STRING = "";
	private static final String NULL_VALUE = null;
    /**
     * Direction last taken from the "Direction" property; it is written only when a message
     * arrives without one.
     */
    private String messageDirection;
    
	@Autowired
	private SetHeaderFieldsFilter setHeaderFieldsFilter;
	
	@Autowired
	private SetCSMNetworkFilter setCSMNetworkFilter;
	
	@Autowired
	private SetPacsMessageGenericHeader setPacsMessageGenericHeader;

	/**
	 * @param msg
	 * @param filtercontext
	 * @param sessionContext
	 * @return a successful result holding the message.
	 */

	@Override
	public FilterResult execute(Message msg, FilterContext filtercontext, SessionContext sessionContext)
			throws TransactionalException {
		FilterResult filterResult = new FilterResult(0, msg);
		filterResult.setMessage(msg);
		
		if(Text.isBlank(msg.getString(Fields.DIRECTION.getName())) ) {
			// The property value is cast to String and stored on this instance before it is copied
			// to the message.
			setMessageDirection( (String) props.get("Direction") );
			msg.setField(Fields.DIRECTION.getName(), getMessageDirection());
		}
		
		String externalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
		// && binds tighter than ||, so this reads (non-blank and starts with "MT") or equals
		// "F21". For example, "MT103" and "F21" go to SetHeaderFieldsFilter, while "pacs.008" or a
		// null type go to the pacs path.
		if(!Text.isBlank(externalMessageType) && externalMessageType.startsWith("MT") || "F21".equals(externalMessageType)){
			// The returned FilterResult is discarded; only the changes made to msg take effect.
			setHeaderFieldsFilter.execute(msg, filtercontext, sessionContext);
		}else{
			// Network is kept non-null while the pacs generic header is set
			if(msg.getString(Fields.NETWORK.getName()) == null){
				msg.setField(Fields.NETWORK.getName(), EMPTY_STRING);
			}
			setPacsMessageGenericHeader.execute(msg, filtercontext, sessionContext);
			// Only the placeholder empty string is turned back into null; a network set by the
			// pacs header step is kept.
			if(msg.getString(Fields.NETWORK.getName()).equals(EMPTY_STRING)){
				msg.setField(Fields.NETWORK.getName(), NULL_VALUE);
			}
			// Runs after the network placeholder has been removed, so this filter sees null where
			// no network was set.
			setCSMNetworkFilter.execute(msg, filtercontext, sessionContext);
		
		}
		return filterResult;
	}

    public String getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(String messageDirection) {
		this.messageDirection = messageDirection;
	}
}
