/*
 * Decides whether a message qualifies for the MPM flow. At startup afterPropertiesSet reads the
 * comma-separated "screening.network" setting and normalises each entry into the networks list.
 * isQualified normalises the message's network the same way. SWIFT messages go through direction
 * and message-type rules, and other networks qualify only if they are in the list. A host id of
 * "SYSTEM" always disqualifies, and errors reading the message give false.
 */
package com.oblatro.meridian.userapi.csm.financialhub;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class MPMFlowQualifier implements FlowQualifier, InitializingBean {

    private static final Logger logger = Logger
            .getLogger(MPMFlowQualifier.class);

    private static final String MT_PREFIX = "MT";
    private static final String SCREENING_NETWORK = "screening.network";

    /**
     * Created empty in the constructor and filled once in afterPropertiesSet, after Spring has
     * injected the environment.
     */
    private List<String> networks;

    @Autowired
    private Environment environment;

    public MPMFlowQualifier() {
        networks = new ArrayList<String>();
    }

    /**
     * The property must be set, or split throws. Entries are not trimmed, so "sepa,fed" yields two
     * entries while "sepa, fed" passes " fed" with its space to stringValueOfIgnoreCase.
     */
    public void afterPropertiesSet() throws Exception {
        String screeningNetworks = environment.getProperty(SCREENING_NETWORK);
        String[] networkArray = screeningNetworks.split(",");
        for (String network : networkArray) {
            networks.add(CSMNetwork.stringValueOfIgnoreCase(network));
        }
    }

    @Override
    public boolean isQualified(Message message) {
        try {
            String network = CSMNetwork.stringValueOfIgnoreCase(message
                    .getString(Fields.NETWORK.getName()));
            boolean isQualified;
            // SWIFT is never looked up in the configured list; its qualification depends only on
            // direction and message content.
            if (CSMNetwork.SWIFT.equals(network)) {
                isQualified = isSwiftMessageQualified(message);
            } else {
                isQualified = networks.contains(network);
            }

            // Even a qualified network is rejected when the host id is exactly "SYSTEM".
            return isQualified && !isHostIdSystem(message);

        } catch (MessageException me) {
            logger.info("Unable to retrieve network from message.", me);
            return false;
        } catch (TransactionalException te) {
            logger.info("Error encountered trying to determine if "
                    + "message is qualified. ", te);
            return false;
        }
    }

    /**
     * Outgoing messages qualify only when their external type does not start with "MT", so "MT103"
     * gives false. Any other direction qualifies only when a transformation mapping exists for the
     * message, looked up through a new service instance on each call.
     */
    private boolean isSwiftMessageQualified(Message message)
            throws MessageException, TransactionalException {
        Direction direction = Direction.fromString(message
                .getString(Fields.DIRECTION.getName()));

        if (direction == Direction.OUTGOING) {
            String messageType = message
                    .getString(Fields.EXTERNALMESSAGETYPE.getName());
            return !messageType.startsWith(MT_PREFIX);
        } else {
            TransformationMappingService transformationMappingService = new TransformationMappingServiceImpl();
            TransformationMapping transformationMapping = transformationMappingService
                    .getTransformationMapping(message);

            return transformationMapping != null;
        }
    }

    private boolean isHostIdSystem(Message message) throws MessageException {
        // Case-sensitive comparison; "system" does not match.
        return "SYSTEM".equals(message.getString(Fields.HOSTID.getName()));
    }

}
