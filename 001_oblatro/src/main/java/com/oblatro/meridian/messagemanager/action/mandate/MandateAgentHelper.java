package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.customer.form.BICForm;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvoker;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerCriteria;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchServiceImpl;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class that contains agent lookup and mapping logic.
 */
public class MandateAgentHelper
{
	public static final String _revision = "$Id: MandateAgentHelper.java,v 1.3 2014-10-09 09:43:55 devuser Exp $";
	
	private static final Logger logger = Logger.getLogger(MandateAgentHelper.class);

    /**
     * Alias used to identify the webservice used when performing a creditor agent lookup
     */
    public static final String CREDIT_LOOKUP_ALIAS = "CREDITOR_LOOKUP";
    
    /**
     * Alias used to identify the webservice used when performing a debtor agent lookup
     */
    public static final String DEBIT_LOOKUP_ALIAS = "DEBTOR_LOOKUP";
    
    /**
     * Alias used to identify the webservice used when performing a customer name/address lookup
     */
    public static final String CUSTOMER_LOOKUP_ALIAS = "CUSTOMER_LOOKUP";
	
	private User user;
	private String hostId;
	
	/**
	 * The user and host ID are fixed for the life of this helper and are applied to every
	 * webservice and availability call.
	 */
	public MandateAgentHelper(User user, String hostId) {
		this.user = user;
		this.hostId = hostId;
	}
	/**
	 * Invokes the agent lookup webservice together with the customer lookup webservice for this host.
	 * 
	 * @param wsAlias
	 *            The alias of the agent lookup webservice
	 * @param wsAliasCustomer
	 *            The alias of the customer lookup webservice
	 * @param agentCriteria
	 *            The search criteria passed to the webservice
	 * @return The raw result list returned by the webservice
	 */
    public List webserviceAgentLookup(String wsAlias, String wsAliasCustomer, AgentSearchBean agentCriteria)
    {
        List agentDetailList = null;
        WebServiceClientInvokerCriteria weClientCriteria = new WebServiceClientInvokerCriteria();
        WebServiceClientInvokerCriteria anotherClientCriteria = new WebServiceClientInvokerCriteria();

        weClientCriteria.setHostid(hostId);
        weClientCriteria.setWebServiceAliasName(wsAlias);
        
        anotherClientCriteria.setHostid(hostId);
        anotherClientCriteria.setWebServiceAliasName(wsAliasCustomer);

        WebServiceClientInvoker invoker = new WebServiceClientInvokerImpl();
        
        try {
        	// Both criteria go to one invoke call: the agent alias and the customer alias, each
        	// bound to this helper's host ID. The result is cast to a raw List of maps, and that
        	// list is later read by mapResultToBean.
        	agentDetailList = (List) invoker.invoke(weClientCriteria, user, agentCriteria, anotherClientCriteria);
        }
        catch(Exception e) {
        	logger.error("Error invoking webservice " + wsAlias + " for host ID " + hostId + ":" + e.getMessage());
			// Any failure is rethrown unchecked with the original as its cause. Callers therefore
			// see an exception, never a null that stands for an error.
			throw new RuntimeException(e);
        }
        
        return agentDetailList;
        
    }

    /**
     * Retrieves the bank directory details corresponding to the specified exact <code>network</code> and <code>bankId</code>
     * 
     * @param network
     *            The network name part of the search criteria
     * @param bankId
     *            The Bank Identifier part of the search criteria
     * @return A list of results with populated fields available for display or <code>null</code> if either argument is blank
     */
    public List<BankDirectoryPlus> exactBankDirectoryLookup(String network, String bankId) {
    	List<BankDirectoryPlus> bankDirectoryPlusList=null;
    	// If either value is blank, no search is made and null is returned, not an empty list.
    	// Callers must check for null.
    	if(!Text.isBlank(network) && !Text.isBlank(bankId)){
    		BankDirectorySearchCriteria criteria = new BankDirectorySearchCriteria();
    		criteria.setNetworkName(network);
    		criteria.setBankIdentifier(bankId);
    		
        	bankDirectoryPlusList = bankDirectoryLookup(criteria);
    	}
    	
    	return bankDirectoryPlusList;
    	
    }

    /**
     * Retrieves the bank directory details corresponding to a wildcard search performed using the specified <code>network</code> and <code>bankId</code>
     * 
     * @param network
     *            The network name part of the search criteria
     * @param bankId
     *            The Bank Identifier part of the search criteria
     * @return A list of results with populated fields available for display or <code>null</code> if either argument is blank
     */
    public List<BankDirectoryPlus> wildcardBankDirectoryLookup(String network, String bankId) {
    	List<BankDirectoryPlus> bankDirectoryPlusList=null;
    	if(!Text.isBlank(network) && !Text.isBlank(bankId)){
    		BankDirectorySearchCriteria criteria = new BankDirectorySearchCriteria();
    		criteria.setNetworkName(network);
    		// Only the wildcard search narrows results to the "SDD" scheme. The exact lookup sets
    		// no scheme, so the two methods can return different sets for the same network and
    		// bank identifier.
    		criteria.setScheme("SDD");
    		criteria.setBankIdentifier(bankId);
    		criteria.setWildCardSearch(true);

    		bankDirectoryPlusList = bankDirectoryLookup(criteria);
    	}
    	
    	return bankDirectoryPlusList;
    }

    /**
     * Checks if the <code>bean</code> matches one of the agents returned by the webservice lookup and returns <code>true</code> if a match
     * is found or <code>false</code> otherwise.
     * 
     * @param webserviceName
     *            The name of the webservice that will be invoked
     * @param wsAliasCustomer
     *            The alias of the customer lookup web service to be invoked
     * @param bean
     *            The agent record to be validated
     * @return <code>true</code> or <code>false</code>
     */
    public boolean agentExists(String webserviceName, String wsAliasCustomer, AgentSearchBean bean) {

        List<AgentSearchBean> agentList = mapResultToBean(webserviceAgentLookup(webserviceName, wsAliasCustomer, bean));
        
        if(agentList != null && !agentList.isEmpty()){
        	for(AgentSearchBean agent : agentList){
            	String bankName = "";
            	// The search uses the network from the requested bean, while the bank identifier
            	// comes from each returned agent. A blank value on either side skips the directory
            	// search and leaves the bank name empty.
            	List<BankDirectoryPlus> bankDirectoryPlus = exactBankDirectoryLookup(bean.getCsmName(), agent.getAgentBankIdentifier());
            	if(bankDirectoryPlus != null && !bankDirectoryPlus.isEmpty()){
            		// Only the first directory entry supplies the name, even when several entries
            		// match.
            		bankName = bankDirectoryPlus.get(0).getInstname();
            	}
            	agent.setAgentBankName(bankName);

                // Comparator mode 1 is used as given. The bank name was filled in just above, so
                // it can take part in the match; a zero result means the requested agent was
                // found.
                if(new AgentComparator(1).compare(bean, agent) == 0){
                	return true;
                }
        	}
        }

        // This warning is also logged when agents were returned but none of them matched, not only
        // when the lookup came back empty.
        logger.warn("Webservice call returned null on validation");
        return false;

    }
    
    /**
     * Checks whether the specified <code>webServiceAlias</code> is available and returns <code>true</code> if the webservice is available or <code>false</code> if the specified webservice is not available or
     * is unknown to the system
     * 
     * @param webServiceAlias
     * @return
     */
    public boolean isWebServiceAvailable(String webServiceAlias){
    	boolean isAvailable=false;
    	WebServiceClientInvoker invoker = new WebServiceClientInvokerImpl();
    	WebServiceClientInvokerCriteria criteria = new WebServiceClientInvokerCriteria();
    	criteria.setHostid(hostId);
    	criteria.setWebServiceAliasName(webServiceAlias);
    	try {
			// An alias unknown to the host yields false from this call. Only an
			// MPMWebServiceException is turned into a RuntimeException.
			isAvailable = invoker.isWebServiceAvailable(criteria, user);
		} catch (MPMWebServiceException e) {
			logger.error("Error reading webservice client list for host ID " + hostId + ":" + e.getMessage());
			throw new RuntimeException(e);
		}
    	
    	return isAvailable;
    }

    /**
     * Runs the bank directory search for the given criteria; returns <code>null</code> if <code>criteria</code> is <code>null</code>.
     * 
     * @param criteria
     * @return
     */
    protected List<BankDirectoryPlus> bankDirectoryLookup(BankDirectorySearchCriteria criteria) {
    	List<BankDirectoryPlus> bdpList=null;
    	try {
    		// A null criteria skips the service and returns null. Any exception from find is
    		// logged and rethrown unchecked.
    		if(criteria != null){
    			BankDirectorySearchService service = new BankDirectorySearchServiceImpl();

    			bdpList = service.find(criteria);

    		}
		} catch (Exception e) {
			logger.error("An error was encountered while executing bank directory lookup." + e.getMessage());
			throw new RuntimeException(e);
		}

        return bdpList;
    }

    /**
     * Extracts the required details from each individual item on the <code>bankList</code> and returns them as a list of
     * <code>com.oblatro.meridian.messagemanager.action.customer.form.BICForm</code> objects.
     * 
     * @param bankList
     * @param network
     * @param mandateType
     * @return
     */
    protected List<BICForm> mapBankDirectoryToForm(List<BankDirectoryPlus> bankList, String network, String mandateType){
    	// Never returns null. A null or empty input gives an empty list, and the network and
    	// mandate type are copied onto every form.
    	List<BICForm> bics = new ArrayList<BICForm>();
    	if( bankList != null && !bankList.isEmpty() ){
    		for(BankDirectoryPlus bdp : bankList){
    			BICForm bic = new BICForm();
    			bic.setInstitution(bdp.getInstname());
    			bic.setSwiftBicBankCode(bdp.getBic());
    			bic.setSwiftBicBranchCode(bdp.getBranchbic());
    			bic.setCity(bdp.getCity());
    			bic.setCountryName(bdp.getCountryname());
    			bic.setCsmName(network);
    			bic.setMandateType(mandateType);
    			bics.add(bic);
    		}
    	}

    	return bics;
    }
    /**
     * Extract the resulting entries from the List of maps that was returned by the webservice lookups.
     * 
     * @param resultList - the List of Map objects returned by the webservice that need to be extracted
     * @return The entries converted to a list of {@link AgentSearchBean} objects, or <code>null</code> if <code>resultList</code> is null or empty
     */
    protected List<AgentSearchBean> mapResultToBean(List resultList)
    {
    	// Null or empty input gives null, not an empty list, so agentExists checks for both.
    	List<AgentSearchBean> agents = null;
    	AgentSearchBean agent = null;
        
        if(resultList != null && !resultList.isEmpty()){ 
        	agents = new ArrayList<AgentSearchBean>();
        	for (Object obj : resultList)
	        {
	            // Each element is assumed to be a Map with String values. Any other element type
	            // causes a ClassCastException here.
	            Map<String, String> resultMap = (Map) obj;
	            // Errors from the webservice are returned under the key 'ErrorDetails'
	            if(resultMap.containsKey("ErrorDetails")){
	            	String err = resultMap.get("ErrorDetails");
	            	logger.error("Problem encountered in webservice: " + err);
	            	throw new RuntimeException(err);
	            }

            	agent = new AgentSearchBean();
            	agent.setAgentAccount((String) resultMap.get("agentAccount"));
            	agent.setAgentAccountName((String) resultMap.get("agentAccountName"));
            	agent.setMandateType((String) resultMap.get("mandateType"));
            	agent.setAgentBankIdentifier((String) resultMap.get("agentBankIdentifier"));
            	agent.setAgentName((String) resultMap.get("agentName"));

                agents.add(agent);
	        }
        }
        
        return agents;
    }


}
