/*
 * Sends each message to a web service named by the filter's "lookupName" and "systemName"
 * properties. It returns the service's reply as the filter's message, always with result 0.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.webservice.WebServiceLookup;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class WebServiceFilter extends Filter {
	private String webservicename;
	private String systemName;
	
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
	throws TransactionalException {
    	
    	// Both fields are overwritten from props on every call, so values given through the
    	// setters are replaced before the lookup.
    	webservicename = (String) props.get("lookupName");
    	systemName = (String) props.get("systemName");
    	
    	WebServiceLookup lookup = context.getWebServiceLookup(webservicename, systemName);
    	// Whatever invokeWebService returns, not the input message, becomes the result's message.
    	Message returnMsg = context.invokeWebService(msg, null, lookup);
    	
    	FilterResult result = new FilterResult();
    	result.setResult(0);
    	result.setMessage(returnMsg);
    	
    	return result;
    }
    
    public void setWebServiceName(String wsname) {
    	this.webservicename  = wsname;
    }
    
    public void setSystemName(String systemName) {
    	this.systemName = systemName;
    }
}
