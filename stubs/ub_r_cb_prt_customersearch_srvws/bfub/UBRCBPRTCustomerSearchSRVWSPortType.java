/*
 * Stand-in for the core-banking customer search port ub_r_cb_prt_customersearch_srvws.bfub
 * .UBRCBPRTCustomerSearchSRVWSPortType, which no registry serves. A JAX-WS service endpoint
 * interface: the clients reach it through javax.xml.ws.Service.getPort, and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn publishes it.
 */
package ub_r_cb_prt_customersearch_srvws.bfub;

import com.trapedza.bankfusion.webservices.Bfgenericsoapheader;
import com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVRequestType;
import com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVResponseType;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "UB_R_CB_PRT_CustomerSearch_SRVWSPortType", targetNamespace = UBRCBPRTCustomerSearchSRVWSPortType.NAMESPACE)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface UBRCBPRTCustomerSearchSRVWSPortType {

    /** Namespace of the customer search service, its port and its messages. */
    String NAMESPACE = "http://bfub.UB_R_CB_PRT_CustomerSearch_SRVWS";

    /**
     * Finds the customers that match the request's criteria and returns the page it asks for. The
     * header's credentials must be those of a user the service knows.
     */
    @WebMethod(operationName = "UB_R_CB_PRT_CustomerSearch_SRV")
    @WebResult(name = "UB_R_CB_PRT_CustomerSearch_SRVResponse", targetNamespace = NAMESPACE, partName = "response")
    UBRCBPRTCustomerSearchSRVResponseType ubRCBPRTCustomerSearchSRV(
            @WebParam(name = "UB_R_CB_PRT_CustomerSearch_SRVRequest", targetNamespace = NAMESPACE, partName = "request") UBRCBPRTCustomerSearchSRVRequestType request,
            @WebParam(name = "bfgenericsoapheader", targetNamespace = NAMESPACE, header = true, partName = "header") Bfgenericsoapheader header);
}
