/*
 * Chooses the chunk processor bean for a service profile: service type STEP2 gets the STEP2
 * processor and every other type gets the default one. The bean is fetched from the application
 * context on each call.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.oblatro.fbpm.step2.userPromptable.batchfile.action.STEP2BatchFileChunkProcessor;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs.DefaultBatchFileChunkProcessor;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;

import org.springframework.stereotype.Component;

@Component
public class BatchFileChunkProcessorFactory {
    public BatchFileChunkProcessor getBatchFileChunkProcessor(ServiceProfileMap.ServiceProfile serviceProfile){

        // Switching on a String throws if the profile's service type is null.
        switch(serviceProfile.getServiceType()){
            case "STEP2":
                return AppContextManager.getBean(STEP2BatchFileChunkProcessor.class);
            default:
                return AppContextManager.getBean(DefaultBatchFileChunkProcessor.class);

        }


    }
}
