/*
 * Contract for a pluggable web service client: send one XML message to an address with the given
 * action, version, credentials and flag, and return the reply text.
 */
package com.oblatro.meridian.runtime.webservice;

import com.oblatro.meridian.shared.WebServiceCommunicationException;
import com.oblatro.meridian.shared.WebServiceDataException;

public interface WebServiceProxy {

	public String doWebServiceCall(String webServiceAddress, String soapAction, String soapVersion, String user, String password, boolean secure, String message)
			throws WebServiceCommunicationException, WebServiceDataException;
}
