/*
 * Searches accounts through a SOAP service. execute takes the search bean and a second service
 * configuration from its arguments and passes them to invokeUBSearchAccount. That method builds a
 * JAX-WS port from the first configuration's WSDL URL and names, and has
 * UB_AccountWebServiceClient build the request and header. It then calls the service and converts
 * the response into a list. A failed call comes back as a one-entry list holding a map under
 * "ErrorDetails", not as an exception.
 */
package com.oblatro.meridian.paymentmanager.webservices;

import com.oblatro.meridian.messagemanager.action.mandate.AgentSearchBean;
import com.oblatro.meridian.paymentmanager.webservices.client.UB_AccountWebServiceClient;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.trapedza.bankfusion.webservices.Bfgenericsoapheader;
import com.trapedza.bankfusion.webservices.ObjectFactory;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVRequestType;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVResponseType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

import ub_r_cb_acc_searchaccount_srvws.bfub.UBRCBACCSearchAccountSRVWSPortType;

public class WebServiceClientImpl implements WebServiceClient {
	
	public static final String _revision = "$Id: WebServiceClientImpl.java,v 1.5 2014-10-09 09:43:55 devuser Exp $"; 

	private static Logger logger = Logger.getLogger(WebServiceClientImpl.class.getName());

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object execute(WebServicesConfig webServicesConfig, Object... appArguments) throws MPMWebServiceException {
		
		// appArguments[0] is skipped; indices 1 and 2 must hold an AgentSearchBean and a
		// WebServicesConfig, matching the order user, bean, config used by
		// WebServiceClientInvokerImpl. Wrong types raise ClassCastException.
		AgentSearchBean bean = (AgentSearchBean) appArguments[1];
		WebServicesConfig anotherWebServicesConfig = (WebServicesConfig) appArguments[2];
		logger.debug("WebServiceclientImpl Search Bean: "+bean.toString());
		logger.debug("Config: "+webServicesConfig.toString());
		List returnList=new ArrayList();
		// The empty list is discarded and replaced by the result, which is null when no request
		// could be built.
		returnList=(List) invokeUBSearchAccount(webServicesConfig, bean, anotherWebServicesConfig);
		
		return returnList;
	}

	public Object invokeUBSearchAccount(WebServicesConfig webServicesConfig, Object... appArguments) {
		
		// The indices shift here: execute passes the bean and the second configuration directly,
		// so they sit at 0 and 1.
		AgentSearchBean bean = (AgentSearchBean) appArguments[0];
		WebServicesConfig anotherWebServicesConfig = (WebServicesConfig) appArguments[1];

		List list = new ArrayList();
		Map errorMap = new HashMap();

		ObjectFactory objectFactory = new ObjectFactory();

		UBRCBACCSearchAccountSRVResponseType httpResponse = null;

		// Load service settings from the web service config
		String wsdl_file = webServicesConfig.getWsurl();
		// Both names use getWsportlocalpart as the namespace URI, with getWsname and getWsportname
		// as their local parts.
		QName serviceName = new QName(webServicesConfig.getWsportlocalpart(),
				webServicesConfig.getWsname());
		QName portName = new QName(webServicesConfig.getWsportlocalpart(),
				webServicesConfig.getWsportname());

		URL wsdl_URL = null;

		try {
			wsdl_URL = new URL(wsdl_file);
		} catch (MalformedURLException murl) {
			// A malformed URL escapes as an unchecked RuntimeException rather than as
			// MPMWebServiceException.
			throw new RuntimeException(murl);
		}

		// Make connection to webservice
		javax.xml.ws.Service service = javax.xml.ws.Service.create(wsdl_URL,
				serviceName);
		// Service.create reads the WSDL at that URL and getPort returns a proxy typed to the port
		// interface; failures in these steps are not caught here.
		UBRCBACCSearchAccountSRVWSPortType ubRCBACCSearchAccountSRVWSPortType = service
				.getPort(
						portName,
						UBRCBACCSearchAccountSRVWSPortType.class);

				
		UB_AccountWebServiceClient clientWebService = new UB_AccountWebServiceClient();
		// Build the request object from the configs and the search bean
		UBRCBACCSearchAccountSRVRequestType ubRCBACCSearchAccountSRV = clientWebService
				.getRequestType(objectFactory, webServicesConfig, bean,
						anotherWebServicesConfig);

		// A null request ends the search with a null result instead of a list.
		if(ubRCBACCSearchAccountSRV == null){
			
			logger.warn("No account details found. Returning null.");
			return null;
		}

		Bfgenericsoapheader genericSoapHeader = clientWebService
				.getGenericSoapHeader(webServicesConfig);
		
	 	 try {
			
		// Only the call and the response conversion are guarded. For example, a timeout yields a
		// list holding one map, ErrorDetails mapped to the exception's toString, so callers must
		// inspect the entries to detect failure.
		httpResponse = ubRCBACCSearchAccountSRVWSPortType.ubRCBACCSearchAccountSRV(ubRCBACCSearchAccountSRV, genericSoapHeader);
		list = clientWebService.getAccountDetails(httpResponse);
		logger.debug("List Returned: "+list);
	 	 }catch (Exception e) {
			errorMap.put("ErrorDetails", e.toString());
			
			list.add(errorMap);
			logger.debug("Exception occurred: "+list);
		}
		return list;
		
	}

	
	
}
