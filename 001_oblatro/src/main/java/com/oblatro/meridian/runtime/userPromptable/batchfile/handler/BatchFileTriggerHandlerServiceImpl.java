/*
 * Routes each batch file to a trigger handler chosen by direction and service type. At startup,
 * initializeCache reads the BatchFileSetting annotation from every injected handler and files it
 * in a static map keyed first by direction (OUTGOING or INCOMING), then by service type; a handler
 * marked BOTH goes into both inner maps. process derives the direction and service type from the
 * service profile, looks the handler up and runs processBatchFile. If that throws
 * BatchFileActionException, it calls rejectBatchFile on the same handler.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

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
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class BatchFileTriggerHandlerServiceImpl implements BatchFileTriggerHandlerService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchFileTriggerHandlerServiceImpl.class);

    /**
     * Static, so it is shared by all instances. Only OUTGOING and INCOMING keys are ever put, so
     * process needs Direction.fromFileApplication to yield one of those two.
     */
    private static final Map<Direction, Map<String, BatchFileTriggerHandler>> HANDLER_CACHE = new ConcurrentHashMap<>();

    @Autowired
    private List<BatchFileTriggerHandler> batchFileTriggerHandlers;

    @Autowired
    private ServiceType serviceType;

    @PostConstruct
    private void initializeCache() {
        // Both inner maps must exist before any handler is filed, because the BOTH branch writes
        // into whatever maps are present at that moment.
        HANDLER_CACHE.put(Direction.OUTGOING, new HashMap<>());
        HANDLER_CACHE.put(Direction.INCOMING, new HashMap<>());

        batchFileTriggerHandlers.forEach(handler -> {
            BatchFileSetting batchFileSetting =  AnnotationUtils.findAnnotation(handler.getClass(), BatchFileSetting.class);
            // A handler without the annotation is left out of the cache and can never be chosen by
            // process; the two Default handlers in this package carry no annotation of their own.
            if (batchFileSetting == null) {
                return;
            }

            String serviceType = batchFileSetting.serviceType();
            Direction direction = batchFileSetting.direction();

            if (!direction.equals(Direction.BOTH)) {
                Map<String,BatchFileTriggerHandler> handlerCache = HANDLER_CACHE.get(direction);
                cacheHandler(serviceType, handler, handlerCache);
            }
            else {
                // The values here are exactly the OUTGOING and INCOMING maps, so a BOTH handler is
                // filed under its service type in each.
                HANDLER_CACHE.values().forEach(cache -> cacheHandler(serviceType, handler, cache));
            }
        });

        printCachedHandlers();
    }

    private void cacheHandler(final String serviceType, final BatchFileTriggerHandler handler,
            final Map<String, BatchFileTriggerHandler> handlerCache) {
        // The first registration wins: a later handler with the same service type and direction is
        // only logged, so the winner depends on the order of the injected list.
        if (!handlerCache.containsKey(serviceType)) {
            handlerCache.put(serviceType, handler);
        }
        else {
            String existingHandler = handlerCache.get(serviceType).getClass().getSimpleName();
            LOGGER.info("Duplicate batchfile trigger handler for service type " + serviceType + ". Will use: " + existingHandler);
        }
    }

    private void printCachedHandlers() {
        HANDLER_CACHE.forEach((direction, cache) -> {
            // The heading is the direction's text lowercased and then capitalized, so a direction
            // printing as OUTGOING gives "Outgoing batchfile trigger handlers:", followed by one
            // indented "type: ClassName" line per entry.
            StringBuilder handlerInfo = new StringBuilder(StringUtils.capitalize(direction.toString().toLowerCase()) +
                    " batchfile trigger handlers:\n");

            cache.forEach((type, handler) -> {
                handlerInfo.append("\n  ");
                String handlerClass = type + ": " + handler.getClass().getSimpleName();
                handlerInfo.append(handlerClass);
            });

            LOGGER.info(handlerInfo.toString());
        });
    }

    @Override
    public void process(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException {

        // The profile's raw service type is resolved through the injected ServiceType, and the
        // result must equal an annotation's serviceType string, for example "CoreMandate", to find
        // a handler.
        String serviceType = this.serviceType.getServiceType(properties.getObjServiceProfile().getServiceType());

        Direction direction = Direction.fromFileApplication(properties.getObjServiceProfile().getFileApplication());
        BatchFileTriggerHandler handler = HANDLER_CACHE.get(direction).get(serviceType);

        // With no matching handler the file is only logged, and the method returns normally, so
        // the caller sees no exception.
        if (handler == null) {
            LOGGER.error(String.format("Batchfile trigger handler does not exist for %s %s messages.",
                    direction.toString().toLowerCase() ,  serviceType.toString()));
            return;
        }

        try {
            handler.processBatchFile(processorService, properties);
        } 
        catch (BatchFileActionException e) {
            handler.rejectBatchFile(processorService, properties);
        }
    }
    
}
