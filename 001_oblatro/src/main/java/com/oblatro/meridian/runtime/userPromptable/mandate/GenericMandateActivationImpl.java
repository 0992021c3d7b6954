/*
 * Releases pending mandate requests by choosing, for each one, the action to stamp on its stored
 * message. The batch entry point splits requests by request type and sorts each group by mandate
 * ref id. It then handles every initiation before any amendment, and every amendment before any
 * cancellation. Each handler looks for initiation records with the same mandate id and type on the
 * live, pending or deleted queue. It then fetches the request's message from the request's own
 * queue through the shared delegate and transmits it with the chosen action.
 */
package com.oblatro.meridian.runtime.userPromptable.mandate;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class GenericMandateActivationImpl implements MandateActivation {

	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Delegate through which every handler reads a request's message and transmits it with its new
	 * action; it is set once in the constructor.
	 */
	private GenericDelegate parentService = null;
	/**
	 * Queue names used as the queue predicate when searching for a mandate's existing initiation
	 * record.
	 */
	private final String MANDATE_LIVE_NODE = "MandateLive";
	private final String MANDATE_PENDING_NODE = "MandatePending";
	private final String MANDATE_DELETED_NODE = "MandateDeleted";

	/**
	 * Constructor for the implementation class.<br>
	 * Requires a @GenericDelegate instance
	 * (@see MandateActivationService.java) which is needed when
	 * transmitMessageWithUpdate is invoked.
	 * 
	 * @param parentService
	 */
	public GenericMandateActivationImpl(GenericDelegate parentService) {
		this.parentService = parentService;
	}

	@Override
	public void activateMandateRequests(
			List<Mandate> mandateRequests) throws Exception {
		// A null batch does nothing; an empty batch gives three empty groups and sends no
		// messages.
		if(mandateRequests == null) {
			return;
		}
		
		// Requests whose type matches none of the three types are dropped here and never handled.
		List<Mandate> initiationRequests = filterMandates(mandateRequests, RequestType.MANDATE_INITIATION.getType());
        List<Mandate> amendmentRequests = filterMandates(mandateRequests, RequestType.MANDATE_AMENDMENT.getType());
        List<Mandate> cancellationRequests = filterMandates(mandateRequests, RequestType.MANDATE_CANCELLATION.getType());
		
		// Sorting makes the order within a group deterministic; for example, ref ids 7, 3, 5 are
		// processed as 3, 5, 7.
		Collections.sort(initiationRequests, Mandate.MandateRefIdComparator);
		Collections.sort(amendmentRequests, Mandate.MandateRefIdComparator);
		Collections.sort(cancellationRequests, Mandate.MandateRefIdComparator);
		
		// Group order matters: amendments and cancellations in the same batch are checked against
		// live records only after the batch's initiations have been released.
		for(Mandate mandate : initiationRequests) {
			activateMandateInitiation(mandate);
		}
		
		for(Mandate mandate : amendmentRequests) {
			activateMandateAmendment(mandate);
		}
		
		for(Mandate mandate : cancellationRequests) {
			activateMandateCancellation(mandate);
		}
	}

	/**
	 * Generic method to filter a mandate list by the request type.
	 * @param mandates 
	 * @param requestTypeFilter
	 * @return
	 */
	private List<Mandate> filterMandates(List<Mandate> mandates, String requestTypeFilter) {
		// Returns a new list and leaves the input untouched; a null list or null filter gives null
		// rather than an empty list.
		if(mandates!=null && requestTypeFilter!=null) {
			List<Mandate> result = new ArrayList<Mandate>();
			for(Mandate mandate : mandates) {
				if(requestTypeFilter.equals(mandate.getRequestType())) {
					result.add(mandate);
				}
			}
			return result;
		}
		return null;
	}

	@Override
	public void activateMandateCancellation(Mandate mandate)
			throws Exception {
		if(mandate == null) {
			return;
		}
		debug("Activating a mandate cancellation request with  mandateId '%s' and mandateRefId '%s'", mandate.getMandateId(), mandate.getMandateRefId());
		List<Mandate> originalMandates = getLiveMandates(mandate); 
		// Only the first live record's status is checked; a live record that is not ACTIVE falls
		// through to the pending check.
		if(originalMandates!=null && originalMandates.size() > 0 &&
				MandateStatus.ACTIVE.equals(originalMandates.get(0).getMandateStatus())) {
			Message mandateMsg = parentService.getMessage(mandate.getQueue(), Long.toString(mandate.getMandateRefId()));
			mandateMsg.setAction(Action.CANCEL.getAction());
			parentService.transmitMessageWithUpdate(mandate.getQueue(), mandateMsg);
			return;
		}
		// With no active live mandate, the request is cancelled if its initiation is still
		// pending; otherwise nothing is sent.
		originalMandates = getPendingMandates(mandate);
		if(originalMandates != null && originalMandates.size() > 0) {
			Message mandateMsg = parentService.getMessage(mandate.getQueue(), Long.toString(mandate.getMandateRefId()));
			mandateMsg.setAction(Action.CANCEL.getAction());
			parentService.transmitMessageWithUpdate(mandate.getQueue(), mandateMsg);
			return;
		}
	}

	@Override
	public void activateMandateAmendment(Mandate mandate) throws Exception {
		if(mandate == null) {
			return;
		}
		debug("Activating a mandate amendment request with  mandateId '%s' and mandateRefId '%s'", mandate.getMandateId(), mandate.getMandateRefId());
		List<Mandate> originalMandates = getLiveMandates(mandate); 
		// An ACTIVE original gives AMENDED and a CANCELLED one gives CANCEL; any other status
		// sends nothing at this step.
		if(originalMandates!=null && originalMandates.size() > 0) {
			if(MandateStatus.ACTIVE.equals(originalMandates.get(0).getMandateStatus())) {
				Message mandateMsg = parentService.getMessage(mandate.getQueue(), Long.toString(mandate.getMandateRefId()));
				mandateMsg.setAction(Action.AMENDED.getAction());
				parentService.transmitMessageWithUpdate(mandate.getQueue(), mandateMsg);
			} else if(MandateStatus.CANCELLED.equals(originalMandates.get(0).getMandateStatus())) {
				Message mandateMsg = parentService.getMessage(mandate.getQueue(), Long.toString(mandate.getMandateRefId()));
				mandateMsg.setAction(Action.CANCEL.getAction());
				parentService.transmitMessageWithUpdate(mandate.getQueue(), mandateMsg);
			}
		}
		// Runs after the live check whatever its outcome; an initiation record on the deleted
		// queue sends CANCEL.
		originalMandates = getDeletedMandates(mandate);
		if(originalMandates!=null && originalMandates.size() > 0) {
			Message mandateMsg = parentService.getMessage(mandate.getQueue(), Long.toString(mandate.getMandateRefId()));
			mandateMsg.setAction(Action.CANCEL.getAction());
			parentService.transmitMessageWithUpdate(mandate.getQueue(), mandateMsg);
			return;
		}
	}

	@Override
	public void activateMandateInitiation(Mandate mandate)
			throws Exception {
		if(mandate == null) {
			return;
		}
		debug("Activating a mandate initiation request with  mandateId '%s' and mandateRefId '%s'", mandate.getMandateId(), mandate.getMandateRefId());
		List<Mandate> originalMandates = getLiveMandates(mandate); 
		// Released only when no initiation with this mandate id and type is live yet, so a
		// repeated initiation is not released.
		if(originalMandates == null || originalMandates.isEmpty()) {
			Message mandateMsg = parentService.getMessage(mandate.getQueue(), Long.toString(mandate.getMandateRefId()));
			mandateMsg.setAction(Action.RELEASE.getAction());
			parentService.transmitMessageWithUpdate(mandate.getQueue(), mandateMsg);
		}
	}
	
	/**
	 * Finds initiation records on the live queue with the same mandate id and type; null entries
	 * are stripped so callers can test the size and read index 0.
	 */
	private List<Mandate> getLiveMandates(Mandate mandate) {
		QBEMandateSearch qbe = new QBEMandateSearch();
		qbe.setMandateId(mandate.getMandateId());
		qbe.setMandateType(mandate.getMandateType().getValue());
		qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
		qbe.setQueue(MANDATE_LIVE_NODE);
		@SuppressWarnings("unchecked")
		List<Mandate> originalMandates = (List<Mandate>)Mandate.find(qbe);
		originalMandates.removeAll(Collections.singleton(null));
		return originalMandates;
	}

	private List<Mandate> getPendingMandates(Mandate mandate) {
		QBEMandateSearch qbe = new QBEMandateSearch();
		// If it's not an initiation request we need to check the parent mandate
		if(!RequestType.MANDATE_INITIATION.getType().equals(mandate.getRequestType())) {
			// For amendments and cancellations, the pending search is also narrowed to the parent
			// mandate ref id.
			qbe.setMandateRefId(mandate.getParentMandateRefId());
		}
		qbe.setMandateId(mandate.getMandateId());
		qbe.setMandateType(mandate.getMandateType().getValue());
		qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
		qbe.setQueue(MANDATE_PENDING_NODE);
		@SuppressWarnings("unchecked")
		List<Mandate> originalMandates = (List<Mandate>)Mandate.find(qbe);
		originalMandates.removeAll(Collections.singleton(null));
		return originalMandates;
	}
	
	/**
	 * Same search as the live lookup but on the deleted queue; only the amendment handler uses it.
	 */
	private List<Mandate> getDeletedMandates(Mandate mandate) {
		QBEMandateSearch qbe = new QBEMandateSearch();
		qbe.setMandateId(mandate.getMandateId());
		qbe.setMandateType(mandate.getMandateType().getValue());
		qbe.setRequestType(RequestType.MANDATE_INITIATION.getType());
		qbe.setQueue(MANDATE_DELETED_NODE);
		@SuppressWarnings("unchecked")
		List<Mandate> originalMandates = (List<Mandate>)Mandate.find(qbe);
		originalMandates.removeAll(Collections.singleton(null));
		return originalMandates;
	}
	
	/**
	 * Logs a debug message, formatted with the given values if there are any.
	 */
	private void debug(String s, Object...vals) {
		// Formatting is skipped when debug is off; with no values the text is logged as is, so a
		// stray '%' cannot break it.
		if(logger.isDebugEnabled()) {
			if(vals!=null && vals.length > 0) {
				logger.debug(String.format(s, vals));
			}
			else {
				logger.debug(s);
			}
		}
	}
}
