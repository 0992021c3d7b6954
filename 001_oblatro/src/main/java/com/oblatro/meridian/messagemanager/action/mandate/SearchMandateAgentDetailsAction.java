package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.customer.form.BICForm;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This is the controller class for lookup agent bank identifier
 */
@Controller
public class SearchMandateAgentDetailsAction extends AbstractMandateAction {
    
    public static final String _revision = "$Id: SearchMandateAgentDetailsAction.java,v 1.3 2014-10-09 09:43:55 jdoe Exp $";

    private static final Logger logger = Logger.getLogger(SearchMandateAgentDetailsAction.class);
    
    /**
     * Look up agent details 
     * 
     * @param mapping the action mapping
     * @param form the action form
     * @param request the http request
     * @param response the http response
     * @return ActionForward returns forward webpage
     * @throws MandateNotFoundException if cannot find mandate in system then raise error
     * @throws Exception any other error
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws MandateNotFoundException, Exception {

        // Get the session and user.
        HttpSession session = request.getSession();
        User user = (User)session.getAttribute("user");

        // Get agent host id.
        String hostId = request.getParameter("hostId");

        // Get mandate type.
        String mandateType = request.getParameter("mandateType");

        // Get mandate schema.
        String network = request.getParameter("mandateSchema");
        int resultSize = 0;

        // Get webservice alias name
        String wsAlias = "";
        String wsAliasCustomer = "CUSTOMER_LOOKUP";
        // The comparison ignores case on both sides, so "credit", "CREDIT" or "Credit" all pick
        // the creditor lookup; any other value, including an unknown type, falls through to the
        // debtor lookup. A missing mandateType parameter throws here, before the try block, so it
        // is not turned into a lookup error page.
        if (mandateType.toLowerCase().equals(MandateType.CREDIT.getValue().toLowerCase())) {
            wsAlias = "CREDITOR_LOOKUP";
        } else {
            wsAlias = "DEBTOR_LOOKUP";
        }
        // initialise our helper class
        MandateAgentHelper agentHelper = new MandateAgentHelper(user, hostId);

        // check if a bank lookup action or agent lookup
        String action = request.getParameter("action");
        boolean isLookupAvailable = false;
        try {
            // The action is checked against a blank value before each equals test; an unrecognised
            // or missing action skips every branch and ends at the lookupError forward after the
            // try block.
            if (!Text.isBlank(action) && action.equals("checkLookup")) {
                // get list of lookup web services and check against alias
                isLookupAvailable = agentHelper.isWebServiceAvailable(wsAlias);
                // For checkLookup the page only receives the availability flag, rendered through
                // the whitePage forward.
                request.setAttribute("ajaxReturn", isLookupAvailable);
                return mapping.findForward("whitePage");

            } else if (!Text.isBlank(action) && action.equals("lookupBIC")) {
                // perform a wildcard lookup on Bank directories db
                List<BankDirectoryPlus> bankDirectoryPlus = agentHelper.wildcardBankDirectoryLookup(network,
                        request.getParameter("agentBankIdentifier"));
                List<BICForm> bicList = agentHelper.mapBankDirectoryToForm(bankDirectoryPlus, network, mandateType);
                // The size is stored separately from the list so the page can read the count
                // without iterating.
                resultSize = bicList.size();
                request.setAttribute("bicLists", bicList);
                request.setAttribute("bicResults_size", resultSize);
                return mapping.findForward("success");

            } else if (!Text.isBlank(action) && action.equals("lookupAgent")) {
                // check if our lookup web services are available
                isLookupAvailable = agentHelper.isWebServiceAvailable(wsAlias);
                // Availability is checked first so an unreachable service is reported as a
                // specific error naming the alias, rather than the generic lookup failure from the
                // catch block.
                if (isLookupAvailable) {
                    // map our bean object
                    AgentSearchBean agentCriteria = new AgentSearchBean();
                    agentCriteria.setCsmName(network);
                    agentCriteria.setMandateType(mandateType);
                    agentCriteria.setAgentName(request.getParameter("agentName"));
                    agentCriteria.setAgentAccount(request.getParameter("agentAccount"));
                    agentCriteria.setAgentAccountName(request.getParameter("agentAccountName"));
                    agentCriteria.setAgentBankIdentifier(request.getParameter("agentBankIdentifier"));
                    // get the results, also using the customer lookup for agent account name/no
                    List resultList = agentHelper.webserviceAgentLookup(wsAlias, wsAliasCustomer, agentCriteria);
                    List<AgentSearchBean> agentList = agentHelper.mapResultToBean(resultList);
                    // A null or empty result shows the empty-lookup message, but the null or empty
                    // list is still placed on the request below with a size of zero.
                    if (agentList != null && !agentList.isEmpty()) {
                        for (AgentSearchBean agent : agentList) {
                            // Agents with no exact directory match get an empty bank name rather
                            // than null, so every agent in the list has a bank name set.
                            String bankName = "";
                            List<BankDirectoryPlus> bankDirectoryPlus = agentHelper.exactBankDirectoryLookup(network,
                                    agent.getAgentBankIdentifier());
                            if (bankDirectoryPlus != null && bankDirectoryPlus.size() > 0) {
                                // Only the first directory entry is used when several match the
                                // identifier.
                                bankName = (bankDirectoryPlus.get(0)).getInstname();
                            }
                            agent.setAgentBankName(bankName);
                        }
                        // sort list
                        Collections.sort(agentList, new AgentComparator(2));
                        resultSize = agentList.size();
                    } else {
                        populateError(request, "mandate.lookup.empty", "mandate.lookup.empty.description");
                    }

                    request.setAttribute("agentLists", agentList);
                    request.setAttribute("agentResults_size", resultSize);
                    return mapping.findForward("success");
                } else {
                    populateError(request, "mandate.lookup.error",
                            "mandate.lookup.webservice.unavalable.description", wsAlias);
                    logger.error("Error occured while trying to lookup an agent, web service " + wsAlias
                            + " is not available");
                    return mapping.findForward("lookupError");
                }
            }

        } catch (Exception e) {
            // Any failure from the helpers, including from the web service calls, is logged and
            // shown as a generic lookup error instead of propagating.
            populateError(request, "mandate.lookup.error", "mandate.lookup.error.description");
            logger.error("Exception occured while trying to lookup an agent", e);
            return mapping.findForward("lookupError");
        }
        return mapping.findForward("lookupError");
    }

}
