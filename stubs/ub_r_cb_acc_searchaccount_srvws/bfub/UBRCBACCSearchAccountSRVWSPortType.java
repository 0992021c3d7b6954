/*
 * Stand-in for the core-banking account search port ub_r_cb_acc_searchaccount_srvws.bfub
 * .UBRCBACCSearchAccountSRVWSPortType, which no registry serves. A JAX-WS service endpoint
 * interface: the clients reach it through javax.xml.ws.Service.getPort, and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn publishes it.
 */
package ub_r_cb_acc_searchaccount_srvws.bfub;

import com.trapedza.bankfusion.webservices.Bfgenericsoapheader;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVRequestType;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVResponseType;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "UB_R_CB_ACC_SearchAccount_SRVWSPortType", targetNamespace = UBRCBACCSearchAccountSRVWSPortType.NAMESPACE)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface UBRCBACCSearchAccountSRVWSPortType {

    /** Namespace of the account search service, its port and its messages. */
    String NAMESPACE = "http://bfub.UB_R_CB_ACC_SearchAccount_SRVWS";

    /**
     * Finds the accounts that match the request's criteria and returns the page it asks for. The
     * header's credentials must be those of a user the service knows.
     */
    @WebMethod(operationName = "UB_R_CB_ACC_SearchAccount_SRV")
    @WebResult(name = "UB_R_CB_ACC_SearchAccount_SRVResponse", targetNamespace = NAMESPACE, partName = "response")
    UBRCBACCSearchAccountSRVResponseType ubRCBACCSearchAccountSRV(
            @WebParam(name = "UB_R_CB_ACC_SearchAccount_SRVRequest", targetNamespace = NAMESPACE, partName = "request") UBRCBACCSearchAccountSRVRequestType request,
            @WebParam(name = "bfgenericsoapheader", targetNamespace = NAMESPACE, header = true, partName = "header") Bfgenericsoapheader header);
}
