/*
 * Picks the EventGenerator for a message from lookup tables built once at startup from the
 * injected EventGenerator beans that carry an AccountPostingSetting annotation. Generators
 * annotated with the DEFAULT network go into one table keyed by message type, and all others go
 * into per-network tables keyed the same way. At lookup, the network field and a message type
 * (from the status type service for status messages) select a generator. The search falls back
 * from the network table to the default table, and then to the default entry keyed NULL. The
 * chosen generator gets the message stored on it before it is returned.
 */
package com.oblatro.mpm.event;

import com.oblatro.meridian.runtime.message.exception.FieldNotFoundException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSettingComparator;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.Validate;
import org.jboss.netty.util.internal.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventGeneratorServiceLocator {
	public static final String DEFAULT_NETWORK = "DEFAULT";
    public static final String NULL_EVENT = "NULL";

	private static Logger LOGGER = LoggerFactory.getLogger(EventGeneratorServiceLocator.class);

	/**
	 * Fixes the order in which beans are registered; because a later generator replaces an earlier
	 * one for the same message type, this order decides which one wins.
	 */
	private static final Comparator<Object> COMPARATOR = new AccountPostingSettingComparator();

    @Autowired
	private List<EventGenerator> eventGeneratorList;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    /**
     * Maps each non-default network to its own message-type table; it is filled only in
     * initializeCache and is read on every lookup.
     */
    private Map<String, Map<String, EventGenerator>> cachedCustomNetworkEventGenerator = new ConcurrentHashMap<>();
	private Map<String, EventGenerator> cachedDefaultEventGenerator = new ConcurrentHashMap<>();

	@PostConstruct
	public void initializeCache() {
        // Sorting must come before caching, since mapEventGenerators keeps the last generator it
        // sees for each message type.
        Collections.sort(eventGeneratorList, COMPARATOR);
        
        eventGeneratorList.stream().forEach(eventGenerator -> {
            AccountPostingSetting accountPostingSetting = getAccountPostingSetting(eventGenerator);
            // Beans without the annotation are never registered, so they can't be chosen by any
            // lookup.
            if (accountPostingSetting == null) {
                return;
            }

            String network = accountPostingSetting.network();
            // A DEFAULT generator goes only into the default table, not into the per-network map.
            if(DEFAULT_NETWORK.equals(network)) {
                cacheDefault(accountPostingSetting, eventGenerator);
            } else {
                cacheCustomNetwork(accountPostingSetting, eventGenerator, network);
            }
		});
	}

    private void cacheCustomNetwork(AccountPostingSetting accountPostingSetting, EventGenerator eventGenerator, String network) {
        Map<String, EventGenerator> mapOfEventGenerators;
        // The first generator seen for a network creates that network's table; later generators
        // add to the same table.
        if(cachedCustomNetworkEventGenerator.containsKey(network)) {
            mapOfEventGenerators = cachedCustomNetworkEventGenerator.get(network);
        } else {
            mapOfEventGenerators = new HashMap<>();
            cachedCustomNetworkEventGenerator.put(network, mapOfEventGenerators);
        }
        String[] messageTypes = accountPostingSetting.messageTypes();
        mapEventGenerators(messageTypes, mapOfEventGenerators, eventGenerator);
    }

    private void cacheDefault(AccountPostingSetting accountPostingSetting, EventGenerator eventGenerator) {
        String[] messageTypes = accountPostingSetting.messageTypes();
        mapEventGenerators(messageTypes, cachedDefaultEventGenerator, eventGenerator);
    }

    private void mapEventGenerators(String[] messageTypes, Map<String, EventGenerator> mapOfEventGenerators,
                                    EventGenerator eventGenerator) {
        for (String messageType : messageTypes) {
            if (mapOfEventGenerators.containsKey(messageType)) {
                EventGenerator existingHandler = mapOfEventGenerators.get(messageType);
                LOGGER.info("{} overrides {} for messageType {}", existingHandler.getClass().getSimpleName(),
                        eventGenerator.getClass().getSimpleName(), messageType);

                // The generator registered later takes the slot, so with two generators for type
                // T, the one sorted second is returned.
                mapOfEventGenerators.replace(messageType, existingHandler, eventGenerator);
            } else {
                mapOfEventGenerators.put(messageType, eventGenerator);
            }
        }
    }

    /**
     * Returns null when the bean's runtime class has no AccountPostingSetting annotation.
     */
    private AccountPostingSetting getAccountPostingSetting(Object object) {
        Class clazz = object.getClass();
        Annotation annotation = clazz.getAnnotation(AccountPostingSetting.class);
        return (AccountPostingSetting) annotation;
    }
	
	public EventGenerator getEventGenerator(Message message) {
	    String network, messageType;
        try {
            network = message.getString(Fields.NETWORK.getName());
            PacsUtil.MeridianExternalMessageName meridianExternalMessageName = PacsUtil.MeridianExternalMessageName.getMeridianPacsType(message);

            // Status messages carry no fixed type of their own, so their key comes from the status
            // type the service identifies.
            if (PacsUtil.MeridianExternalMessageName.MPMSTATUS.equals(meridianExternalMessageName)) {
                messageType = getStatusFlavor(message).getType();
            } else {
                messageType = meridianExternalMessageName.getType();
            }
        } catch (MessageException | CommonTransactionalException e) {
            // Any failure reading the network or resolving the type becomes a
            // FieldNotFoundException, so callers see one exception type.
            throw new FieldNotFoundException("Unable to find meridian fields");
        }

		
		// A missing network field stops here with an IllegalArgumentException instead of a failed
		// map lookup.
		Validate.notNull(network);

        // Example: network X with a table lacking type T gives X's table here, a miss at the next
        // lookup, then the default T entry, and finally the NULL entry.
        Map<String, EventGenerator> mapOfEventGenerator = cachedCustomNetworkEventGenerator.get(network);
		if (Objects.isNull(mapOfEventGenerator)) {
			mapOfEventGenerator = cachedDefaultEventGenerator;
		}
	
		EventGenerator eventGenerator = mapOfEventGenerator.get(messageType);

		if (Objects.isNull(eventGenerator)) {
			LOGGER.debug("{} cache did not contain event generator for message type {}. Using default", network, messageType);
			// Applies both when the network had its own table and when that table was missing and
			// the default table was already tried.
			eventGenerator = cachedDefaultEventGenerator.get(messageType);
		} 

		if (Objects.isNull(eventGenerator)) {
			LOGGER.debug("Failed to find an event generator, returning null event.");
			// Requires a DEFAULT-network generator registered for message type NULL; otherwise
			// eventGenerator is still null at the next step.
			eventGenerator = cachedDefaultEventGenerator.get(NULL_EVENT);
		}

		// The message is kept on the returned instance, so generateEventId must be called on this
		// object to use it.
		eventGenerator.setMessage(message);
		return eventGenerator;
	}

	private StatusType getStatusFlavor(Message message) throws CommonTransactionalException {
        return statusTypeIdentifierService.getStatusType(message);
    }

}
