/*
 * Accepts every message; the factory returns it for any flow name other than MPM.
 */
package com.oblatro.meridian.userapi.csm.financialhub;

import com.oblatro.meridian.userapi.Message;

public class NullFlowQualifier implements FlowQualifier {

    @Override
    public boolean isQualified(Message message) {
        return true;
    }

}
