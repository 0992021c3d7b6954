/*
 * Resolves an agent name to a customer id by calling a customer search SOAP service. getCustomerId
 * reads the service address, names and credentials from a WebServicesConfig, then builds the
 * search body with getCustomerRequestType and the credentials header with
 * getGenericSoapHeaderForCustomerSearch. It sends both through a JAX-WS port and takes the id of
 * the first customer returned. Only the agent name from the AgentSearchBean narrows the search;
 * every other key is sent blank. Failures during the call itself are logged at debug level rather
 * than thrown.
 */
package com.oblatro.meridian.paymentmanager.webservices.client;

import com.oblatro.bankfusion.attributes.BFHeader;
import com.oblatro.bankfusion.attributes.BFHeaderExtension;
import com.oblatro.bankfusion.attributes.PagedQuery;
import com.oblatro.bankfusion.attributes.PagingRequest;
import com.oblatro.cbs.msgs.v1r0.SearchPartyRq;
import com.oblatro.cbs.types.AuthCodes;
import com.oblatro.cbs.types.CustKeyDetails;
import com.oblatro.cbs.types.EventCodes;
import com.oblatro.cbs.types.PartSearchKeys;
import com.oblatro.cbs.types.header.Orig;
import com.oblatro.cbs.types.header.Overrides;
import com.oblatro.cbs.types.header.RqHeader;
import com.oblatro.meridian.messagemanager.action.mandate.AgentSearchBean;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.trapedza.bankfusion.webservices.Authentication;
import com.trapedza.bankfusion.webservices.Bfgenericsoapheader;
import com.trapedza.bankfusion.webservices.ObjectFactory;
import com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVRequestType;
import com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVResponseType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import ub_r_cb_prt_customersearch_srvws.bfub.UBRCBPRTCustomerSearchSRVWSPortType;

import uk.ltd.getahead.dwr.util.Logger;

public class UB_CustomerWebServiceClient {
    private static final Logger logger = Logger.getLogger(UB_CustomerWebServiceClient.class);

    /**
     * Has the same structure as the account client's header: credentials from the config,
     * auto-authorise off and an empty extension, built new on each call.
     */
    public Bfgenericsoapheader getGenericSoapHeaderForCustomerSearch(
           WebServicesConfig webServicesConfig) {

        //top most layer here
        Bfgenericsoapheader bfgenericsoapheader = new Bfgenericsoapheader();
        //first child - Authentication
        Authentication bfgenericsoapheaderAuthentication = new Authentication();
        bfgenericsoapheaderAuthentication.setUserName(webServicesConfig.getWsusername());
        bfgenericsoapheaderAuthentication.setPassword(webServicesConfig.getWspassword());
        bfgenericsoapheader.setAuthentication(bfgenericsoapheaderAuthentication);
        
        //second child - BFHeader
        BFHeader bfgenericsoapheaderBFHeader = new BFHeader();
        bfgenericsoapheaderBFHeader.setAutoAuthorize(false);
        //third child BFHeaderExtension
        BFHeaderExtension bfgenericsoapheaderBFHeaderExtension = new BFHeaderExtension();
        bfgenericsoapheaderBFHeader.setExtension(bfgenericsoapheaderBFHeaderExtension);
        bfgenericsoapheader.setBFHeader(bfgenericsoapheaderBFHeader);

        return bfgenericsoapheader;
 
    }
    
    /**
     * Only appData[0] is read, and it must be an AgentSearchBean.
     */
    public UBRCBPRTCustomerSearchSRVRequestType getCustomerRequestType(ObjectFactory factory, Object... appData) {
        AgentSearchBean bean = (AgentSearchBean) appData[0];

        //first child - Header
        RqHeader requestSearchCustomerRqRqHeader = new RqHeader();
        //first child - Origin
        Orig requestSearchCustomerRqRqHeaderOrig = new Orig();
        requestSearchCustomerRqRqHeaderOrig.setOfflineMode(false);
        requestSearchCustomerRqRqHeader.setOrig(requestSearchCustomerRqRqHeaderOrig);
        //second child - Overrides
        Overrides requestSearchCustomerRqRqHeaderOverrides = new Overrides();
        requestSearchCustomerRqRqHeaderOverrides.setForcePost(false);
        List<AuthCodes> requestSearchCustomerRqRqHeaderOverridesAuthCodes = new ArrayList<AuthCodes>();
        // Adding the empty lists leaves both code lists as the new Overrides object creates them.
        requestSearchCustomerRqRqHeaderOverrides.getAuthCodes().addAll(requestSearchCustomerRqRqHeaderOverridesAuthCodes);
        List<EventCodes> requestSearchCustomerRqRqHeaderOverridesEventCodes = new ArrayList<EventCodes>();
        requestSearchCustomerRqRqHeaderOverrides.getEventCodes().addAll(requestSearchCustomerRqRqHeaderOverridesEventCodes);
        requestSearchCustomerRqRqHeaderOverrides.setAuthRequired(false);
        requestSearchCustomerRqRqHeader.setOverrides(requestSearchCustomerRqRqHeaderOverrides);

        SearchPartyRq searchPartyRq = new SearchPartyRq();

        // details specified here
        PartSearchKeys partSearchKeys = new PartSearchKeys();
        PagedQuery pagedQuery = new PagedQuery();
        PagingRequest pagingRequest = new PagingRequest();
        // Requests page 1 at 10 rows per page; getCustomerId uses only the first row of whatever
        // comes back.
        pagingRequest.setNumberOfRows(10);
        pagingRequest.setRequestedPage(1);
        pagingRequest.setTotalPages(10);
        
        pagedQuery.setPagingRequest(pagingRequest);
        logger.debug("Setting Customer Name to: " + bean.getAgentName());
        // The agent name is the only search key with content; the other string keys below are sent
        // as empty strings and the walk-in flag as false.
        partSearchKeys.setName(bean.getAgentName());
        partSearchKeys.setCustomerId("");
        partSearchKeys.setCustomerAlternativeId("");
        partSearchKeys.setHostBranchCode("");
        partSearchKeys.setIsWalkInCustomer(false);
        partSearchKeys.setPartyStatus("");
        partSearchKeys.setPartyType("");
        partSearchKeys.setPartySubType("");
        partSearchKeys.setTownCity("");
        partSearchKeys.setPostCode("");
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        DatatypeFactory datatypeFactory = null;
        try {
            datatypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            e.printStackTrace();
        }
        XMLGregorianCalendar  now = datatypeFactory.newXMLGregorianCalendar(gregorianCalendar);
        // clear() unsets every field of the calendar that was built from the current time, so the
        // born/established key goes out with no date values rather than today's date.
        now.clear();
        partSearchKeys.setBornEstablished(now);

        partSearchKeys.setAddress("");
        partSearchKeys.setPartyId1("");
        partSearchKeys.setPartyId2("");
        partSearchKeys.setPartyId3("");
        partSearchKeys.setUserExtension("");        
        partSearchKeys.setHostExtension("");
        searchPartyRq.setPartSearchKeys(partSearchKeys);
        searchPartyRq.setPagedQuery(pagedQuery);
        // Unlike the account search request, this header carries no TransReference.
        searchPartyRq.setRqHeader(requestSearchCustomerRqRqHeader);

        logger.info("Invoking ubRCBPRTCustomerSearchSRV...");
        
        // put the customer request into the request wrapper
        UBRCBPRTCustomerSearchSRVRequestType cbACCSearchCustomerSRVRequest = null;
        cbACCSearchCustomerSRVRequest = new UBRCBPRTCustomerSearchSRVRequestType();
        cbACCSearchCustomerSRVRequest.setSearchPartyRq(searchPartyRq);
        
        return cbACCSearchCustomerSRVRequest;

    }
    
    /**
     * Takes appData[0] as the AgentSearchBean and appData[1] as the WebServicesConfig for this
     * service; a wrong type fails with ClassCastException. The result is the first matching
     * customer's id, which UB_AccountWebServiceClient treats as missing when it is null or empty.
     */
    public String getCustomerId(Object... appData) {

        AgentSearchBean bean = (AgentSearchBean) appData[0];
        WebServicesConfig anotherWebServicesConfig = (WebServicesConfig) appData[1];

        
        logger.debug("Customer Webservice Config: " + anotherWebServicesConfig.toString());

        
        //step1: fill the send parameters.
        UBRCBPRTCustomerSearchSRVRequestType cbACCSearchCustomerSRVRequest = new UBRCBPRTCustomerSearchSRVRequestType();
        UBRCBPRTCustomerSearchSRVResponseType responseType = 
           new UBRCBPRTCustomerSearchSRVResponseType();
 
        CustKeyDetails custKeyDetails = new CustKeyDetails();
        //step2: get the WSDL address

        String urlString = anotherWebServicesConfig.getWsurl();
       
        logger.debug("URL : " + urlString);
        
        // QName takes the namespace first and the local part second, so wsportlocalpart serves as
        // the namespace for both the service name and the port name.
        QName qname = new QName(anotherWebServicesConfig.getWsportlocalpart(), anotherWebServicesConfig.getWsname());
        QName searchCustomertPort = new QName(anotherWebServicesConfig.getWsportlocalpart(), anotherWebServicesConfig.getWsportname());

        URL searchUrl = null;
        try {
            // The config URL is used as the WSDL location for Service.create. A malformed value is
            // rethrown unchecked, so the caller sees a RuntimeException rather than a null id.
            searchUrl = new URL(urlString);
               }
        catch (MalformedURLException murl) { throw new RuntimeException(murl); }
        Service service = null;

        // Service.create and getPort sit outside the try below, so a WebServiceException from
        // loading the WSDL or resolving the port reaches the caller instead of being logged.
        service = Service.create(searchUrl, qname);
        ObjectFactory factory = new ObjectFactory();

        // The config is passed in appData, but getCustomerRequestType reads only the bean.
        cbACCSearchCustomerSRVRequest = getCustomerRequestType(factory, bean, anotherWebServicesConfig);
        logger.debug("cbACCSearchCustomerSRVRequest: " + cbACCSearchCustomerSRVRequest);
        Bfgenericsoapheader bfgenericsoapheader = getGenericSoapHeaderForCustomerSearch(anotherWebServicesConfig);     
        logger.debug("bfgenericsoapheader: " + bfgenericsoapheader);

        UBRCBPRTCustomerSearchSRVWSPortType port = service.getPort(searchCustomertPort, UBRCBPRTCustomerSearchSRVWSPortType.class);
        
        List<CustKeyDetails> customerKeyDetailList = new ArrayList<CustKeyDetails>();
        
        // Any exception from the call or from walking the response is logged at debug level and
        // swallowed, leaving custKeyDetails as the empty object created above.
        try {
           responseType = 
              port.ubRCBPRTCustomerSearchSRV(cbACCSearchCustomerSRVRequest, bfgenericsoapheader);

           customerKeyDetailList = responseType.getSearchPartyRs().getCustomerPartyDetails().getSearchCustomerDetails();
           logger.debug("Customer Key Details size:  " + customerKeyDetailList.size());
           if((customerKeyDetailList != null) && (customerKeyDetailList.size() > 0)) {
              // When several customers match the name, only the first one in the response is used.
              custKeyDetails = customerKeyDetailList.get(0);
              logger.debug("Customer Key Details: " + custKeyDetails);
           }
        } catch (Exception e) {
           logger.debug("Exception in accessing Web Service: " + e.toString());
        }
        // After a failure or an empty result, the value returned is whatever getCustomerId gives
        // on the freshly constructed CustKeyDetails, not a value from the service.
        if (custKeyDetails != null) {
            return custKeyDetails.getCustomerId();
        } else {
            return null;
        }
     

    }

}
