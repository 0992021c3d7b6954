/*
 * Sends a request to the SSO add-session service. execute reads the OS user ID, ticket and
 * application ID from the AddSessionDetailsForUserServiceBean at appData[1]. It wraps them in the
 * stub's nested input types and returns the service's result as a plain Object. A RemoteException
 * whose text contains FAILED becomes an MPMWebServiceException carrying the
 * MPM_WS_AUTHENTICATION_002 fault, and any other RemoteException is wrapped unchanged.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault;
import com.trapedza.bankfusion.webservices.security.AddSessionDetailsForUserServiceStub;

import java.rmi.RemoteException;

/**
 * @version $Id: Exp $
 */
public class AddSessionDetailsForUserServiceClientImpl implements WebServiceClient {
    public static final String _revision = "$Id: Exp $";

    /**
     * @see com.oblatro.meridian.paymentmanager.webservices.WebServiceClient#execute(com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig, java.lang.Object[])
     */
    @Override
    public Object execute(WebServicesConfig config, Object... appData) throws MPMWebServiceException {
        // appData must hold at least two entries, and the second must be the bean; index 0 is not
        // read here. A shorter array or another type fails with a runtime exception, which this
        // catch block does not turn into MPMWebServiceException.
        try { 
        	
        	// Second object is AddSessionDetailsForUserServiceBean as DomainObject common super class doesnt fit here. 
        	AddSessionDetailsForUserServiceBean bean = (AddSessionDetailsForUserServiceBean) appData[1];
        	// A new stub is built on each call from the configured service URL, so nothing is
        	// shared between calls.
        	AddSessionDetailsForUserServiceStub stub = new AddSessionDetailsForUserServiceStub(config.getWsurl());
        	
            AddSessionDetailsForUserServiceStub.SessionDetailsInput sessionDetailsInput = new AddSessionDetailsForUserServiceStub.SessionDetailsInput();
            AddSessionDetailsForUserServiceStub.AddSessionDetailsInput param = new AddSessionDetailsForUserServiceStub.AddSessionDetailsInput();
            
            // Values are copied as they are, so a null in the bean is passed to the stub as null.
            param.setApplicationID(bean.getApplicationID());
            param.setOSUserID(bean.getoSUserID());
            param.setTGT(bean.gettGT());
          
            // The stub's addSessionDetails takes the outer SessionDetailsInput, so the filled
            // AddSessionDetailsInput has to be wrapped in it first.
            sessionDetailsInput.setSessionDetailsInput(param);
            
            // SSOSecurityContext.addSessionDetails only checks whether this result is null.
            return stub.addSessionDetails(sessionDetailsInput).getResult();
            
        } catch (RemoteException e) {
            String errorMessage = e.toString();
            PaymentManagerWebServiceFault fault = new PaymentManagerWebServiceFault();
            // e.toString() begins with the exception's class name, so the test looks for FAILED in
            // the text after that name.
            if (errorMessage.indexOf("FAILED") > 0) {
                fault.setCode(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_AUTHENTICATION_002);
                fault.setDescription(PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE.MPM_WS_AUTHENTICATION_002.getDescription());
                throw new MPMWebServiceException(fault);
            } else
                throw new MPMWebServiceException(e);
        }
        
       
    }

}
