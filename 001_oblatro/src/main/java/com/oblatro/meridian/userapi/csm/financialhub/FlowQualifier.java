/*
 * Decides whether a message qualifies for a named flow; Factory returns the Spring-managed
 * MPMFlowQualifier bean for "MPM".
 */
package com.oblatro.meridian.userapi.csm.financialhub;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;

public interface FlowQualifier {

    boolean isQualified(Message message);

    public static class Factory {

        private static final String MPMWorkflow = "MPM";

        /**
         * Any other name, including null, gets a qualifier accepting every message.
         */
        public static FlowQualifier create(String flowName) {
            if (MPMWorkflow.equals(flowName)) {
                return AppContextManager.getBean(MPMFlowQualifier.class);
            } else {
                return new NullFlowQualifier();
            }
        }

    }

}
