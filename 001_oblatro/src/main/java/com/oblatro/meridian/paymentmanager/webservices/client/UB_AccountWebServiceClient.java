/*
 * Builds the SOAP request and header for an account search against a core banking service, and
 * turns the reply into plain maps. getRequestType copies the account number, account name and
 * branch from an AgentSearchBean into the search. When the bean carries an agent name, it first
 * resolves that name to a customer id through UB_CustomerWebServiceClient, which makes a live web
 * service call. getGenericSoapHeader supplies the credentials header sent with the request.
 * getAccountDetails flattens the response into a list of maps keyed by the same names as the
 * bean's agent properties.
 */
package com.oblatro.meridian.paymentmanager.webservices.client;

import com.oblatro.bankfusion.attributes.BFHeader;
import com.oblatro.bankfusion.attributes.BFHeaderExtension;
import com.oblatro.bankfusion.attributes.PagedQuery;
import com.oblatro.bankfusion.attributes.PagingRequest;
import com.oblatro.cbs.msgs.v1r0.SearchAccountRq;
import com.oblatro.cbs.msgs.v1r0.SearchAccountRs;
import com.oblatro.cbs.types.AccountSearch;
import com.oblatro.cbs.types.AuthCodes;
import com.oblatro.cbs.types.EventCodes;
import com.oblatro.cbs.types.ListAccountDetails;
import com.oblatro.cbs.types.ListAccounts;
import com.oblatro.cbs.types.header.Orig;
import com.oblatro.cbs.types.header.Overrides;
import com.oblatro.cbs.types.header.RqHeader;
import com.oblatro.cbs.types.header.TransReference;
import com.oblatro.meridian.messagemanager.action.mandate.AgentSearchBean;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.trapedza.bankfusion.webservices.Authentication;
import com.trapedza.bankfusion.webservices.Bfgenericsoapheader;
import com.trapedza.bankfusion.webservices.ObjectFactory;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVRequestType;
import com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.ltd.getahead.dwr.util.Logger;

public class UB_AccountWebServiceClient {
    private static final uk.ltd.getahead.dwr.util.Logger logger = Logger.getLogger(UB_AccountWebServiceClient.class);

    /**
     * Builds a new header on each call, so nothing is shared between requests: the user name and
     * password come from the config, auto-authorise is switched off and an empty extension is
     * attached.
     */
    public Bfgenericsoapheader getGenericSoapHeader(WebServicesConfig webServicesConfig) {
        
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
     * Expects appData[0] to be an AgentSearchBean and appData[1] the WebServicesConfig of the
     * customer search service. A shorter array throws ArrayIndexOutOfBoundsException and a wrong
     * type throws ClassCastException. Returns null when a name was given but no customer matched,
     * so callers must check the result before sending it.
     */
    public UBRCBACCSearchAccountSRVRequestType getRequestType(ObjectFactory factory, WebServicesConfig webServicesConfig, Object... appData) {

        AgentSearchBean bean = (AgentSearchBean) appData[0];
        WebServicesConfig anotherWebServicesConfig = (WebServicesConfig) appData[1];

        logger.debug("getRequestType AgentSearchBean: " + bean);
        logger.debug("getRequestType anotherWebServicesConfig: " + anotherWebServicesConfig);

        UBRCBACCSearchAccountSRVRequestType searchAccountSRVRequest = new UBRCBACCSearchAccountSRVRequestType();
        
        //top most layer
        SearchAccountRq searchAccountRq = new SearchAccountRq();
        //first child - Header
        RqHeader searchAccountRqRqHeader = new RqHeader();
        //first child - Origin
        Orig searchAccountRqRqHeaderOrig = new Orig();
        searchAccountRqRqHeaderOrig.setOfflineMode(false);
        searchAccountRqRqHeader.setOrig(searchAccountRqRqHeaderOrig);
        //second child - Overrides
        Overrides searchAccountRqRqHeaderOverrides = new Overrides();
        searchAccountRqRqHeaderOverrides.setForcePost(false);
        List<AuthCodes> searchAccountRqRqHeaderOverridesAuthCodes = new ArrayList<AuthCodes>();
        // Adding an empty list changes nothing, so the auth and event code lists keep whatever the
        // new Overrides object starts with.
        searchAccountRqRqHeaderOverrides.getAuthCodes().addAll(searchAccountRqRqHeaderOverridesAuthCodes);
        List<EventCodes> searchAccountRqRqHeaderOverridesEventCodes = new ArrayList<EventCodes>();
        searchAccountRqRqHeaderOverrides.getEventCodes().addAll(searchAccountRqRqHeaderOverridesEventCodes);
        searchAccountRqRqHeaderOverrides.setAuthRequired(false);
        searchAccountRqRqHeader.setOverrides(searchAccountRqRqHeaderOverrides);
        //second child - TransReference
        TransReference searchAccountRqRqHeaderTransReference = new TransReference();
        searchAccountRqRqHeader.setTransReference(searchAccountRqRqHeaderTransReference);
        searchAccountRq.setRqHeader(searchAccountRqRqHeader);
        
        PagedQuery searchAccountRqPagedQuery = new PagedQuery();
        
        Object searchAccountRqPagedQueryQueryData = null;
        searchAccountRqPagedQuery.setQueryData(searchAccountRqPagedQueryQueryData);
        
        PagingRequest searchAccountRqPagedQueryPagingRequest = new PagingRequest();
        // Requests page 1 at 10 rows per page; no later page is asked for here.
        searchAccountRqPagedQueryPagingRequest.setNumberOfRows(10);
        searchAccountRqPagedQueryPagingRequest.setRequestedPage(1);
        searchAccountRqPagedQueryPagingRequest.setTotalPages(10);
        searchAccountRqPagedQuery.setPagingRequest(searchAccountRqPagedQueryPagingRequest);
        
        
        searchAccountRq.setPagedQuery(searchAccountRqPagedQuery);

        AccountSearch searchAccountRqAccountSearch = new AccountSearch();
        
        // Stays null when the bean has no agent name or an empty one, so the search then runs on
        // account number, account name and branch alone.
        String customerId = null;
        //roughly the search into the Customer webservice goes into here

        if (bean.getAgentName() != null && !bean.getAgentName().equals("")) {
            UB_CustomerWebServiceClient custClient = new UB_CustomerWebServiceClient();
            // Blocks on a call to the customer search service with the same bean, using appData[1]
            // for that service's address and credentials.
            customerId = custClient.getCustomerId(bean, anotherWebServicesConfig);
            logger.debug("Got customer ID: " + customerId);
            // A null or empty id ends the build here, so a name with no matching customer yields
            // null instead of a request.
            if ((customerId == null) || (customerId.equals(""))) {
               logger.warn("No customer id found when invoking webservice. Returning null");
               return null;
            }
        }
        searchAccountRqAccountSearch.setCustomerId(customerId);
        
        searchAccountRqAccountSearch.setAccountId(bean.getAgentAccount()); 
        searchAccountRqAccountSearch.setAccountName(bean.getAgentAccountName());
        searchAccountRqAccountSearch.setBranch(bean.getAgentBankIdentifier());
        Object searchAccountRqAccountSearchUserExtension = null;
        searchAccountRqAccountSearch.setUserExtension(searchAccountRqAccountSearchUserExtension);
        Object searchAccountRqAccountSearchHostExtension = null;
        searchAccountRqAccountSearch.setHostExtension(searchAccountRqAccountSearchHostExtension);
        searchAccountRq.setAccountSearch(searchAccountRqAccountSearch);
        
        searchAccountSRVRequest.setSearchAccountRq(searchAccountRq);

        return searchAccountSRVRequest;

    }

    /**
     * Walks SearchAccountRs, then its account list, then each entry's basic details. It produces
     * one HashMap per account, in response order. An empty account list gives an empty result
     * list.
     */
    public List getAccountDetails(UBRCBACCSearchAccountSRVResponseType responseType) {
        List returnList = new ArrayList();
        
        SearchAccountRs searhAccountRs = responseType.getSearchAccountRs();
        ListAccounts listAccounts = searhAccountRs.getSearchAccountDetails();
        List<ListAccountDetails> accountDetailList = listAccounts.getListAccountDetails();
        logger.debug("accountDetailList size: " + accountDetailList.size());
        if((accountDetailList != null) && (accountDetailList.size() > 0)) {
            for (ListAccountDetails accountDetail : accountDetailList) {
                // one map per account
                Map returnMap = new HashMap();
                String accountName = accountDetail.getAccountInfo().getAcctBasicDetails().getAccountName();
                String agentAccount = accountDetail.getAccountInfo().getAcctBasicDetails().getAccountKeys().getStandardAccountId();
                String bankIdentifier = accountDetail.getAccountInfo().getAcctBasicDetails().getHostBranchCode();
                String agentAccountName = accountDetail.getAccountInfo().getAcctBasicDetails().getCustomerShortDetails().getCustomerName();
                // The key names mirror the bean properties read in getRequestType: the account's
                // own name goes under agentAccountName and the owning customer's name under
                // agentName. For example, an account with standard id 1234, host branch code 01
                // and customer name Shop A gives {agentAccount=1234, agentAccountName=<account
                // name>, agentName=Shop A, agentBankIdentifier=01}.
                returnMap.put("agentAccount", agentAccount);
                returnMap.put("agentAccountName", accountName);
                returnMap.put("agentName", agentAccountName);
                returnMap.put("agentBankIdentifier", bankIdentifier);
                logger.debug("returnMap : " + returnMap);
                returnList.add(returnMap);
            }
            
        }
        return returnList;

    }
}
