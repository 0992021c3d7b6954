/*
 * Builds the option lists for batch file screen combo boxes and stores them in a map supplied by
 * the caller, keyed by list name. Each option is a two-entry map: "text" is what is shown and
 * "value" is what is submitted. Queue and message-type lists come from a repository facade and are
 * sorted by their "text" entry. The initiation, inject-action, interval and retry lists are fixed.
 * Each populate method writes only its own keys, so the methods can be called in any order, and
 * calling one again replaces its earlier list.
 */
package com.oblatro.meridian.messagemanager.action.batchFile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.collections.StringyMapComparator;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public abstract class AbstractFileAction extends ActionBase {
	private static final Logger logger = Logger.getLogger(AbstractFileAction.class);
	/**
	 * System name passed to getMessageNames; SWIFT message names are always loaded into the
	 * message-type list.
	 */
	protected static final String SWIFT = "SWIFT";

	protected void populateQueuesCombo(final RepositoryInstanceFacade repFacade,
			final Map<String, List<Map<String, String>>> comboValues) throws MeridianException,
			RemoteException {

		// Maps each queue name to its node type string; every queue goes into allQueues and into
		// at most one of the two typed lists.
		final Map<String, String> nodeMap = repFacade.getNodeReceptacleInfo();
		final List<Map<String, String>> mmdaQueues = Lists.newLinkedList();
		final List<Map<String, String>> mqQueues = Lists.newLinkedList();
		final List<Map<String, String>> allQueues = Lists.newLinkedList();

		for (final String queueName : nodeMap.keySet()) {
			final String nodeType = nodeMap.get(queueName);
			// The same option map instance is added both to a typed list and to allQueues.
			final Map<String, String> nodeMap2 = Maps.newHashMap();
			nodeMap2.put("text", queueName);
			nodeMap2.put("value", queueName);

			logger.debug("nodetype: " + nodeType);

			// add MMDA queues
			if (nodeType.toUpperCase().endsWith("MMDARECEPTACLE")
					|| nodeType.toUpperCase().endsWith(
							"MMDAPLUSRECEPTACLE")) {
				// The match ignores case and looks only at the end of the type string, so
				// "mmdaReceptacle" matches because it upper-cases to "MMDARECEPTACLE".
				mmdaQueues.add(nodeMap2);
			} else
			// add JMS queues
			if (nodeType.toUpperCase().endsWith("JMSRECEPTACLE")) {
				// A type that matches neither suffix appears only in the full "queues" list.
				mqQueues.add(nodeMap2);
			}

			allQueues.add(nodeMap2);
		}

		// The lists are sorted after the loop, so display order comes from the comparator on
		// "text" and not from the node map's key order.
		final StringyMapComparator comparator = new StringyMapComparator("text");
		Collections.sort(mmdaQueues, comparator);
		Collections.sort(mqQueues, comparator);
		Collections.sort(allQueues, comparator);

		comboValues.put("mmdaQueues", mmdaQueues);
		comboValues.put("mqQueues", mqQueues);
		comboValues.put("queues", allQueues); // all receptacle types
	}

	protected void populateMessageTypes(final RepositoryInstanceFacade repFacade,
			final Map<String, List<Map<String, String>>> comboValues) throws MeridianException,
			CreateException, RemoveException, RemoteException {
		final String[] messageNames = repFacade.getMessageNames(SWIFT);
		final List<Map<String, String>> messageTypes = Lists.newLinkedList();
		// A set is used because HashMap equality compares contents, so a name returned by more
		// than one system, such as SWIFT and ISO20022, is kept once; LinkedHashSet holds insertion
		// order until the final sort.
		final Set<Map<String, String>> messageTypesSet = Sets.newLinkedHashSet();

		Map<String, String> nodeMap = null;
		for (int i = 0; i < messageNames.length; i++) {
			nodeMap = Maps.newHashMap();
			nodeMap.put("text", messageNames[i]);
			nodeMap.put("value", messageNames[i]);
			messageTypesSet.add(nodeMap);
		}

		// check if ISO20022 system is present before populating its messages
		// into list
		final Collection<String> systemNames = repFacade.getSystemNames();
		// ISO20022 names are added only when the system-name collection is non-null, non-empty and
		// contains that exact name.
		if ((systemNames != null) && !systemNames.isEmpty()) {
			final String ISO20022 = "ISO20022";
			boolean foundISO20022System = systemNames.contains(ISO20022);
			if (foundISO20022System) {
				final String messageNamesISO20022[] = repFacade.getMessageNames(ISO20022);
				for (int i = 0; i < messageNamesISO20022.length; i++) {
					nodeMap = Maps.newHashMap();
					nodeMap.put("text", messageNamesISO20022[i]);
					nodeMap.put("value", messageNamesISO20022[i]);
					messageTypesSet.add(nodeMap);
				}
			}
		}

		// also lookup 'BACS' system for message names starting with "BACS_"
		final String messageNamesBACS[] = repFacade.getMessageNames("BACS");
		final List<String> messageNamesBACSList = Arrays.asList(messageNamesBACS);
		messageNamesBACSList.stream().unordered().forEach(messageNameBACS -> {
			// Only names with the "BACS_" prefix are kept; the unordered stream is fine because
			// the combined list is sorted afterwards.
			if (messageNameBACS.startsWith("BACS_")) {
				final Map<String, String> nodeMap2 = Maps.newHashMap();
				nodeMap2.put("text", messageNameBACS);
				nodeMap2.put("value", messageNameBACS);
				messageTypesSet.add(nodeMap2);
			}
		});

		messageTypes.addAll(messageTypesSet);
		Collections.sort(messageTypes, new StringyMapComparator("text"));
		comboValues.put("messageTypes", messageTypes);
	}

	protected void populateInitiationTypes(final Map<String, List<Map<String, String>>> comboValues) {
		// Four fixed options in this order; Manual, Programmatic and Scheduled submit the codes M,
		// P and S.
		final List<Map<String, String>> initationType = Lists.newLinkedList();
		Map<String, String> initiationMap = Maps.newHashMap();

		initiationMap.put("text", "Manual");
		initiationMap.put("value", "M");
		initationType.add(initiationMap);

		initiationMap = Maps.newHashMap();
		initiationMap.put("text", "N/A");
		initiationMap.put("value", "");
		initationType.add(initiationMap);

		initiationMap = Maps.newHashMap();
		initiationMap.put("text", "Programmatic");
		initiationMap.put("value", "P");
		initationType.add(initiationMap);

		initiationMap = Maps.newHashMap();
		initiationMap.put("text", "Scheduled");
		initiationMap.put("value", "S");
		initationType.add(initiationMap);

		comboValues.put("initiationType", initationType);
	}

	protected void populateActionOnInject(final Map<String, List<Map<String, String>>> comboValues) {

		final List<Map<String, String>> actionOnInject = new LinkedList<>();

		// Put submits "0" and Transmit submits "1".
		Map<String, String> actionMap = Maps.newHashMap();
		actionMap.put("text", "Put");
		actionMap.put("value", "0");
		actionOnInject.add(actionMap);

		actionMap = Maps.newHashMap();
		actionMap.put("text", "Transmit");
		actionMap.put("value", "1");
		actionOnInject.add(actionMap);

		comboValues.put("actionOnInject", actionOnInject);
	}

	protected void populateIntervalType(final Map<String, List<Map<String, String>>> comboValues) {

		final List<Map<String, String>> intervalType = Lists.newLinkedList();
		Map<String, String> intervalMap = Maps.newHashMap();

		// Each interval option submits the same word it displays.
		intervalMap.put("text", "Milliseconds");
		intervalMap.put("value", "Milliseconds");
		intervalType.add(intervalMap);

		intervalMap = Maps.newHashMap();
		intervalMap.put("text", "Seconds");
		intervalMap.put("value", "Seconds");
		intervalType.add(intervalMap);

		intervalMap = Maps.newHashMap();
		intervalMap.put("text", "Minutes");
		intervalMap.put("value", "Minutes");
		intervalType.add(intervalMap);

		comboValues.put("intervalTypeCombo", intervalType);
	}

	protected void populateMaxRetriesList(final Map<String, List<Map<String, String>>> comboValues) {
		final List<Map<String, String>> maxRetriesList = Lists.newLinkedList();

		// The inclusive bound gives six options, "0" through "5".
		for (int i = 0; i <= 5; i++) {
			Map<String, String> minsMap = Maps.newHashMap();
			minsMap.put("text", Long.toString(i));
			minsMap.put("value", Long.toString(i));
			maxRetriesList.add(minsMap);
		}

		comboValues.put("maximumRetriesCombo", maxRetriesList);
	}
}
