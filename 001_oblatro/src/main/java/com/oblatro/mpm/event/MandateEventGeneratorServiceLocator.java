/*
 * Picks the MandateEventGenerator for a mandate message from tables built once at startup from the
 * injected beans annotated with AccountPostingSetting. Each annotated bean is registered in a
 * per-network table keyed by request type, and DEFAULT-network beans are also put in a separate
 * default table. At lookup, the direct debit scheme field selects the network table, or the
 * default table when that scheme has none. The request type then selects the generator, and if
 * there is no match the default entry keyed NULL is used. The chosen generator gets the message
 * stored on it before it is returned.
 */
package com.oblatro.mpm.event;

import com.oblatro.meridian.runtime.message.exception.FieldNotFoundException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSettingComparator;
import com.oblatro.meridian.util.MandateFields;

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
public class MandateEventGeneratorServiceLocator {

	@Autowired
	private List<MandateEventGenerator> mandateEventGeneratorList;
	
	public static final String DEFAULT_NETWORK = "DEFAULT";
    public static final String NULL_EVENT = "NULL";
    private static Logger LOGGER = LoggerFactory.getLogger(MandateEventGeneratorServiceLocator.class);
    /**
     * Keyed by network name, including DEFAULT, because every annotated generator is added here.
     */
    private Map<String, Map<String, MandateEventGenerator>> cachedEventGenerator = new ConcurrentHashMap<>();
    private Map<String, MandateEventGenerator> cachedDefaultEventGenerator = new ConcurrentHashMap<>();
    private static final Comparator<Object> COMPARATOR = new AccountPostingSettingComparator();

    @PostConstruct
    public void initializeCache() {
        // Sorting first matters, since for the same request type the generator seen last replaces
        // earlier ones.
        Collections.sort(mandateEventGeneratorList, COMPARATOR);

        mandateEventGeneratorList.stream().forEach(eventGenerator -> {
            AccountPostingSetting accountPostingSetting = getAccountPostingSetting(eventGenerator);
            // Unannotated beans are skipped and can never be returned.
            if (accountPostingSetting == null) {
                return;
            }

            String network = accountPostingSetting.network();
            // DEFAULT generators fall through to the next call as well, so they land in both the
            // default table and a DEFAULT entry of the per-network map.
            if (DEFAULT_NETWORK.equals(network)) {
                cacheDefault(accountPostingSetting, eventGenerator);
            }
            cacheCustomNetwork(accountPostingSetting, eventGenerator, network);
        });
    }

    private void cacheCustomNetwork(AccountPostingSetting accountPostingSetting, MandateEventGenerator eventGenerator,String network) {
        Map<String, MandateEventGenerator> mapOfEventGenerators;
        // The first generator for a network creates its table; later ones add to it.
        if (cachedEventGenerator.containsKey(network)) {
            mapOfEventGenerators = cachedEventGenerator.get(network);
        } else {
            mapOfEventGenerators = new HashMap<>();
            cachedEventGenerator.put(network, mapOfEventGenerators);
        }
        String[] messageTypes = accountPostingSetting.messageTypes();
        mapEventGenerators(messageTypes, mapOfEventGenerators, eventGenerator);
    }

    private void cacheDefault(AccountPostingSetting accountPostingSetting, MandateEventGenerator eventGenerator) {
        String[] messageTypes = accountPostingSetting.messageTypes();
        mapEventGenerators(messageTypes, cachedDefaultEventGenerator, eventGenerator);
    }

    private void mapEventGenerators(String[] messageTypes, Map<String, MandateEventGenerator> mapOfEventGenerators,
                                    MandateEventGenerator eventGenerator) {
        for (String messageType : messageTypes) {
            if (mapOfEventGenerators.containsKey(messageType)) {
                MandateEventGenerator existingHandler = mapOfEventGenerators.get(messageType);
                LOGGER.info("{} overrides {} for messageType {}", existingHandler.getClass().getSimpleName(),
                        eventGenerator.getClass().getSimpleName(), messageType);

                // The later generator takes the slot, so the one sorted last wins for each request
                // type.
                mapOfEventGenerators.replace(messageType, existingHandler, eventGenerator);
            } else {
                mapOfEventGenerators.put(messageType, eventGenerator);
            }
        }
    }


    /**
     * Returns null when the bean's runtime class lacks the annotation.
     */
    private AccountPostingSetting getAccountPostingSetting(Object object) {
        Class clazz = object.getClass();
        Annotation annotation = clazz.getAnnotation(AccountPostingSetting.class);
        return (AccountPostingSetting) annotation;
    }
	
	public MandateEventGenerator getEventGenerator(Message message) {
		
		String network, requestType;
		try {
			network = message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
			// The request type read here is the key into the chosen table.
			requestType = message.getString(MandateFields.REQUEST_TYPE.getName());
		} catch (MessageException e) {
			// A failed read of either field is rethrown as a FieldNotFoundException.
			throw new FieldNotFoundException("Unable to find mandate fields");
		}	
		
		// A null scheme ends the call with an IllegalArgumentException.
		Validate.notNull(network);

        // Only a scheme with no table of its own uses the default table; a known scheme never
        // consults it.
        Map<String, MandateEventGenerator> mapOfEventGenerator = cachedEventGenerator.get(network);
		if (Objects.isNull(mapOfEventGenerator)) {
			mapOfEventGenerator = cachedDefaultEventGenerator;
		}
	
		// Example: scheme S has a table without request type R, so this returns null and the NULL
		// entry is used, even if the default table holds R.
		MandateEventGenerator eventGenerator = mapOfEventGenerator.get(requestType);

		if (Objects.isNull(eventGenerator)) {
			LOGGER.debug("Failed to find an event generator, returning null event.");
			// Requires a DEFAULT-network generator registered for request type NULL; otherwise
			// eventGenerator is still null at the next line.
			eventGenerator = cachedDefaultEventGenerator.get(NULL_EVENT);
		}

		// The message is kept on this instance, so generateEventId must be called on the returned
		// object.
		eventGenerator.setMessage(message);
		return eventGenerator;
	}	
}
