package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceFactoryImpl;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transformation Mapping Filter to trigger the generation of target based on mapping details.
 * <p>
 * Following are performed in the filter:
 * <li> Get Transformation Mapping for the message in the context
 * <li> Performs the transformation defined in the mapping
 * <li> Inserts the Transformed Message on the target node defined in Transformation mapping
 *
 */
public class TransformationMappingFilter extends AbstractMessageFilter {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransformationMappingFilter.class);

    @Override
    public FilterResult execute(final Message sourceMsg, final FilterContext context,
            final SessionContext sessionContext) throws TransactionalException {
        LOGGER.debug("Start of TransformationMappingFilter...");

        // The factory picks the mapping service for this message, and the same service gives both
        // the mapping and the transformation.
        TransformationMappingService trnMapService = AppContextManager
                .getBean(TransformationMappingServiceFactoryImpl.class)
                .getTransformationMappingService(sourceMsg);

        TransformationMapping trnMap = trnMapService.getTransformationMapping(sourceMsg);
        Message targetMsg = trnMapService.execute(sourceMsg);

        // Submit to target system
        if ((targetMsg != null) && (targetMsg != sourceMsg)) {
            String nodeName = trnMap.getTargetNode();
            LOGGER.debug("Transmitting target message {} to node {}", targetMsg.getMessageName(), nodeName);

            insertMessage(targetMsg, nodeName);
            // Discard the input message if the mapping requests it.
            if (trnMap.getDiscardOriginalMessage()) {
                LOGGER.debug("Discarding source message: {}", sourceMsg.getMessageName());
                // Result 2 discards the source only after the target has been inserted, so a
                // failed insert keeps the source.
                return new FilterResult(2, sourceMsg);
            }
        }
        return new FilterResult(0, sourceMsg);
    }
}
