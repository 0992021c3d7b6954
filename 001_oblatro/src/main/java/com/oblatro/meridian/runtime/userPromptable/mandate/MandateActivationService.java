package com.oblatro.meridian.runtime.userPromptable.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.userapi.dataaccess.HostSystemDA;
import com.oblatro.meridian.userapi.dataaccess.QBEHostSystemAll;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MandateActivationService extends GenericDelegate {

	/**
	 * Revision keyword expanded by version control.
	 */
	public static final String _revision = "$Id $";
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private final String MANDATE_PENDING_NODE = "MandatePending";

	@Override
	public int doPrompt(String objName,String threadID) throws RemoteException {
		// for each host system retrieve the set of mandate requests for release
		// and store them in a map
		Collection<HostSystem> hostSystemList = AppContextManager.getBean(HostSystemDA.class).find(new QBEHostSystemAll());
		List<Mandate> requestsForRelease = new ArrayList<Mandate>();
		List<Mandate> requestsForReleaseByHostId = null;
		// Host systems are queried one at a time and their candidates merged into a single list
		// before grouping.
		for(HostSystem hostSystem : hostSystemList) {
			requestsForReleaseByHostId = getReleaseCandidates(hostSystem.getHostId()); 
			if(requestsForReleaseByHostId!=null) {
				// Null entries are removed before the emptiness check so that a list holding only
				// nulls is logged as having no mandates.
				requestsForReleaseByHostId.removeAll(Collections.singleton(null));
				if(!requestsForReleaseByHostId.isEmpty()) {
					requestsForRelease.addAll(requestsForReleaseByHostId);
				} else {
					logger.debug("No mandates found for activation for host id "+hostSystem.getHostId());
				}
			}
		}

		// Requests are grouped by CSM and then each CSM-specific activation service will deal
		// with them as appropriate

		Map<DirectDebitScheme, List<Mandate>> requestReleaseMap = getRequestsForReleaseByCSM(requestsForRelease);
		MandateActivation mandateActivation = null;

		// The HashMap gives no fixed order across schemes, so which scheme is processed first can
		// vary between runs.
		for(Map.Entry<DirectDebitScheme, List<Mandate>> entry : requestReleaseMap.entrySet()) {
			mandateActivation = getCSMMandateActivation(entry.getKey());
			try {
				mandateActivation.activateMandateRequests(entry.getValue());
			} catch(Exception ex) {
				logger.error("Exception occured while activating mandate requests", ex);
				return 106;
			}
		}
		// 101 is returned when every scheme has been processed, including when there were no
		// candidates at all.
		return 101;
	}

	@Override
	public int doRecover(String objName) throws RemoteException {
		logger.info(this.getClass().getName() + ".recover called with parameter " + objName);
		return 100;
	}

	@Override
	public String doManualPrompt(String serviceName, String messageId) {
		logger.info("manualPrompt called in " + this.getClass().getName() + " for " + serviceName + " for message " + messageId);
		throw new UnsupportedOperationException("The Mandate Activation Service does not support manual prompting.");
	}

	/**
	 * Returns the mandate activation implementation for the given scheme;
	 * currently the generic implementation is used for every scheme.
	 * 
	 * @param scheme
	 * @return an implementation of MandateActivation
	 */
	private MandateActivation getCSMMandateActivation(DirectDebitScheme scheme) {
		// A new instance is created on every call and holds this service as its delegate for
		// fetching and transmitting messages.
		return new GenericMandateActivationImpl(this);
	}

	/**
	 * Iterates through a collection of objects of type Mandate and groups them
	 * by the direct debit scheme that has been set up on the mandate object.
	 *  
	 * @param requestsForRelease
	 * @return a map of the requests grouped by the direct debit scheme
	 */
	private Map<DirectDebitScheme, List<Mandate>> getRequestsForReleaseByCSM(
			Collection<Mandate> requestsForRelease) {
		Map<DirectDebitScheme, List<Mandate>> requestsByCSM = new HashMap<DirectDebitScheme, List<Mandate>>();
		DirectDebitScheme scheme = null;
		List<Mandate> mandateCollection = null;
		for(Mandate mandate: requestsForRelease) {
			scheme = mandate.getDirectDebitScheme();
			// Mandates without a direct debit scheme are silently left out and therefore never
			// activated.
			if(scheme == null) {
				continue;
			}
			if(requestsByCSM.containsKey(scheme)) {
				requestsByCSM.get(scheme).add(mandate);
			} else {
				mandateCollection = new ArrayList<Mandate>();
				mandateCollection.add(mandate);
				requestsByCSM.put(scheme, mandateCollection);
			}
		}
		return requestsByCSM;
	}

	/**
	 * Queries the Mandate table for Mandates on the MandatePending node for the
	 * given host system, using today's date as the valid from predicate.
	 * 
	 * @param hostId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Mandate> getReleaseCandidates(String hostId) {
		if(hostId == null) {
			return null;
		}
		// Today's date is taken in the host's own time zone, so hosts in different zones can use
		// different dates in the same run.
		Date today = TimeZoneUtil.getTodaysDate(hostId).getTime();
		QBEMandateSearch qbe = new QBEMandateSearch();
		qbe.setQueue(MANDATE_PENDING_NODE);
		qbe.setHostId(hostId);
		qbe.setValidFrom(today);
		logger.debug("Querying MANDATE table with predicates of queue = "+MANDATE_PENDING_NODE+", host id = "+hostId+" and valid from date ="+today.toString());
		// May return null or contain null entries; the caller handles both.
		return (List<Mandate>)Mandate.find(qbe);
	}
}
