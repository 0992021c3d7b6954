/*
 * Incoming initiator registered for the CoreMandate service type. It keeps the default reader,
 * rejector and purger, and only has the reader work with ProxyBatchFileProcessorService instead of
 * BatchFileProcessorService.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.initiator;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileSetting;
import com.oblatro.meridian.runtime.userPromptable.service.ProxyBatchFileProcessorService;

import org.springframework.stereotype.Component;

@Component
@BatchFileSetting(serviceType = "CoreMandate", direction = Direction.INCOMING)
public class MandateIncomingBatchFileInitiator extends DefaultIncomingBatchFileInitiator {
    @Override
    protected Class getServiceClass() {
        return ProxyBatchFileProcessorService.class;
    }
}
