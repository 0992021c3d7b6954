/*
 * Turns short request parameters into a query criteria expression of the form
 * all(clause,clause,...). Each known parameter maps to a header field and a type whose template
 * produces one clause: an equality, an isIn list test or a date comparison. Queue values are
 * status labels, translated to node lists through QueueMapping. The two flag parameters and
 * messageId produce no clause. They are read directly through getMessageId and hasRequestedQuery.
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.devtools.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * Builds query criteria from request parameters.
 */
public class RequestedQuery {
	
    /**
     * Wraps the comma-joined clauses. For example, two clauses a and b become all(a,b).
     */
    private static final String QUERY_CRITERIA_FORMAT = "all(%s)";	
    
    /**
     * Maps the short request key to the header field used in the criteria and to the type that
     * decides the clause shape.
     */
    private enum Parameter {
        INVALID("i", "i", ParameterType.FLAG),
        REQUESTED("r", "r", ParameterType.FLAG),
        VALUE_DATE("v", "valueDate", ParameterType.DATE),        
        NETWORK("n", "network", ParameterType.LIST),
        CURRENCY("c", "currencyCode", ParameterType.LIST),
        MESSAGETYPE("t", "externalMessageType", ParameterType.LIST),
        QUEUE("q", "queue", ParameterType.LIST),
        MESSAGEID("m", "messageId", ParameterType.STRING);
        
        private String name;
        private String headerName;
        private ParameterType type;
        
        private Parameter(final String name, final String headerName, final ParameterType type) {
        	this.name = name;
        	this.headerName = headerName;
        	this.type = type;
        }
        
        /**
         * Keys must match exactly, including case. Anything unknown becomes INVALID, which
         * modifyQueryCriteria skips.
         */
        static Parameter getForName(final String name) {
    		for (Parameter value : Parameter.values()) {
    		    if (name.equals(value.name)) return value;    
    		}
    		return INVALID;
        }

        static String format(final String name, final String value) {
        	final Parameter param = Parameter.getForName(name);
        	return param.type.format(param.headerName, value);
        }
        
        String getName() { return name; }
        
        boolean isFlag() { return type.equals(ParameterType.FLAG); }
    }
    
    /**
     * Each template is filled by String.format, with the header name first and then the value or
     * values. DATE takes three values (year, month, day), all the others take one.
     */
    private enum ParameterType {
    	STRING("%s == \"%s\""),
    	LIST("isIn(%s, \"%s\")"),
    	DATE("%s == dateValue(\"%s-%s-%s\", TZ_HOSTGROUP)"),
    	INTEGER("%s == %s"),
    	FLAG("");
    	
    	private String template;
        
        private ParameterType(final String template) {
        	this.template = template;
        }
        
        String format(final String name, final String value) {
    	    String year;
    	    String month;
    	    String day;    	    
        	
        	// A double quote or backslash is rejected, because it would end or escape the quoted
        	// literal that every non-flag template places the value in.
        	if (value.indexOf('"') >= 0 || value.indexOf('\\') >= 0) {
        		throw new IllegalArgumentException("Invalid value for query parameter " + name);
        	}
        	switch(this) {
            case DATE:
                // value is expected as yyyyMMdd
                if (!value.matches("\\d{8}")) {
                	throw new IllegalArgumentException("Invalid date for query parameter " + name);
                }
                // After the eight-digit check, the value is split 4/2/2 into year, month and day
                // and rejoined with hyphens inside dateValue.
                year = value.substring(0, 4);
                month = value.substring(4, 6);
                day = value.substring(6);
                return String.format(this.template, name, year, month, day);
            default:
                return String.format(this.template, name, value);            		
        	}
        }
    }

    /**
     * Rebuilds queryCriteria from the request's parameters and returns the same map it was given.
     * Unknown keys and flag keys are ignored. If no clause is produced, the map is left exactly as
     * passed in.
     */
    public static Map modifyQueryCriteria(final HttpServletRequest request, final Map<String, String> query) {
    	
        final Map<String, String[]> parameterMap = request.getParameterMap();
        final List<String> queryParams = new ArrayList<String>();
        
        for (final Map.Entry<String, String[]> parameter : parameterMap.entrySet()) {
        	final String key = parameter.getKey();
            final Parameter rqp = Parameter.getForName(key);
        	
        	if (rqp != Parameter.INVALID && !rqp.isFlag()) {
            	String paramValue;
            	
        		// A parameter repeated in the request gives one clause per occurrence. Because
        		// they are joined inside all(...), every clause must hold.
        		for (String value : parameter.getValue()) {
        			paramValue = "";

		        	if (rqp == Parameter.MESSAGEID || rqp == Parameter.VALUE_DATE || rqp == Parameter.REQUESTED)
		        		paramValue = value;
		        	else {
		        		// duplicate values within one parameter are dropped
		        		final List<String> valueList = Arrays.asList(value.split(","));
	        			// Going through a HashSet removes repeated values, such as c=EUR,EUR
	        			// becoming EUR. It also means the order of the joined values is not fixed.
	        			final Set<String> valueSet = new HashSet<String>(valueList);
	        			
	        			for (String val : valueSet) {
			            	// Queue values are status labels, so each one is expanded into its
			            	// node names before joining. Two labels therefore yield all nodes of
			            	// both.
			            	if (rqp == Parameter.QUEUE)
			            		if (Text.isBlank(paramValue))
			            			paramValue = QueueMapping.getForName(val).getNodes();
			            		else
			            			paramValue = paramValue + "," + QueueMapping.getForName(val).getNodes();
			            	else
			            		if (Text.isBlank(paramValue))
			            			paramValue = val;
			            		else
			            			paramValue = paramValue + "," + val;
	        			}
		        	}
		        	
		        	// messageId is read but kept out of the criteria, and callers fetch it
		        	// separately via getMessageId.
		        	if (rqp != Parameter.MESSAGEID) queryParams.add(Parameter.format(key, paramValue));
        		}
        	}        			        		
        }
        
        // Map.replace only writes when queryCriteria is already a key, so a map without that key
        // is never given criteria.
        if (!queryParams.isEmpty())
        	query.replace("queryCriteria", String.format(QUERY_CRITERIA_FORMAT, StringUtils.join(queryParams, ',')));
        
        return query;
	}
    
    public static String getMessageId(final HttpServletRequest request) {
    	return request.getParameter(Parameter.MESSAGEID.getName());
    }
    
    /**
     * True only when the r parameter is "true" in any case. A missing or other value gives false.
     */
    public static boolean hasRequestedQuery(final HttpServletRequest request) {
    	return Boolean.parseBoolean(request.getParameter(Parameter.REQUESTED.getName()));
    }
}
