/*
 * Chooses and runs a batch file initiator by message direction and service type. When the bean
 * starts, the injected initiators are filed once into a static two-level map, keyed first by
 * direction and then by service type, using each class's BatchFileSetting annotation, and the
 * result is logged. Each initiate call takes both keys from the action's service profile, looks up
 * the initiator and runs it. If initiating throws a BatchFileActionException, it runs that
 * initiator's reject step instead.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.initiator;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.service.ServiceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BatchFileInitiatorServiceImpl implements BatchFileInitiatorService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchFileInitiatorServiceImpl.class);

    /**
     * Static and shared by all instances of this class. Only OUTGOING and INCOMING get inner maps,
     * and those maps are filled only during initialization.
     */
    private static final Map<Direction, Map<String, BatchFileInitiator>> INITIATOR_CACHE
            = new ConcurrentHashMap<>();

    @Autowired
    private List<BatchFileInitiator> batchFileInitiators;

    @Autowired
    private ServiceType serviceType;

    @PostConstruct
    private void initializeCache() {
        // put replaces any inner map left from an earlier initialization, so the cache is rebuilt
        // rather than added to.
        INITIATOR_CACHE.put(Direction.OUTGOING, new HashMap<>());
        INITIATOR_CACHE.put(Direction.INCOMING, new HashMap<>());

        batchFileInitiators.forEach(batchFileInitiator -> {
            BatchFileSetting batchFileSetting = batchFileInitiator.getClass()
                    .getAnnotation(BatchFileSetting.class);
            // Initiators without the annotation, such as the two default classes, are never cached
            // and so are never chosen by initiate.
            if (batchFileSetting == null) {
                return;
            }
            String serviceType = batchFileSetting.serviceType();
            Direction direction = batchFileSetting.direction();
            // A direction of BOTH registers the initiator in the outgoing and the incoming map
            // alike.
            if (!direction.equals(Direction.BOTH)) {
                Map<String, BatchFileInitiator> initiatorCache
                        = INITIATOR_CACHE.get(direction);
                cacheInitiator(serviceType, batchFileInitiator, initiatorCache);
            } else {
                INITIATOR_CACHE.values().forEach(cache ->
                    cacheInitiator(serviceType, batchFileInitiator, cache)
                );
            }
        });

        printCachedInitiators();
    }

    private void cacheInitiator(String serviceType,
                                BatchFileInitiator batchFileInitiator,
                                Map<String, BatchFileInitiator> initiatorCache) {
        // The first initiator seen for a service type wins, so the order of the injected list
        // decides. Later ones are only logged.
        if (!initiatorCache.containsKey(serviceType)) {
            initiatorCache.put(serviceType, batchFileInitiator);
        } else {
            String existingInitiator = initiatorCache.get(serviceType)
                    .getClass().getSimpleName();
            LOGGER.info("Duplicate initiator for service type " + serviceType
                    + ". Will use: " + existingInitiator);
        }
    }

    private void printCachedInitiators() {
        INITIATOR_CACHE.forEach((direction, cache) -> {
            // For a direction whose text is INCOMING, the header reads Incoming batchfile
            // initiators:, followed by one indented line per entry, for example CoreMandate:
            // MandateIncomingBatchFileInitiator.
            StringBuilder initiatorInfo = new StringBuilder(
                    StringUtils.capitalize(direction.toString().toLowerCase())
                            + " batchfile initiators:\n");
            cache.forEach((type, initiator) -> {
                initiatorInfo.append("\n  ");
                String initiatorClass = type + ": " + initiator.getClass().getSimpleName();
                initiatorInfo.append(initiatorClass);
            });
            LOGGER.info(initiatorInfo.toString());
        });
    }

    @Override
    public void initiate(FileProcessorService fileProcessorService, ActionProperties actionParams)
            throws BatchFileActionException {

        // Both keys come from the service profile and must match what the annotations registered,
        // for example CoreMandate with INCOMING.
        String serviceType = this.serviceType.getServiceType(
                actionParams.getObjServiceProfile().getServiceType());
        Direction direction = Direction.fromFileApplication(
                actionParams.getObjServiceProfile().getFileApplication());

        BatchFileInitiator batchFileInitiator = INITIATOR_CACHE.get(direction).get(serviceType);

        // An unknown pair is only logged. The call returns normally without initiating or
        // rejecting anything.
        if (batchFileInitiator == null) {
            LOGGER.error(String.format("Batchfile initiator does not exist for %s %s messages.",
                    direction.toString().toLowerCase(), serviceType));
            return;
        }

        try {
            batchFileInitiator.initiateBatchFile(fileProcessorService, actionParams);
        } catch (BatchFileActionException e) {
            // The original exception is not rethrown, but an exception thrown by rejectBatchFile
            // itself propagates to the caller.
            batchFileInitiator.rejectBatchFile(fileProcessorService, actionParams);
        }
    }

}
