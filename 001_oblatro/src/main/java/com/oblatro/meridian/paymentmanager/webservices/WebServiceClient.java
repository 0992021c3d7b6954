/*
 * Contract for a pluggable web service call: it takes a service configuration and caller
 * arguments, and returns an untyped result.
 */
package com.oblatro.meridian.paymentmanager.webservices;

import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

public interface WebServiceClient {
	public Object execute(WebServicesConfig webServicesMapping, Object... messageManagerFacade) throws MPMWebServiceException;
}
