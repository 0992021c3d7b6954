/*
 * Registers a SWIFT-network status-type identifier bean that answers with fixed values. Every
 * message is typed INVALID and none counts as a rejection.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup a new instance; the class keeps no state.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "SWIFT")
public class SwiftStatusTypeIdentifier implements com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier {

    @Override
    public StatusType type(final Message message) throws CommonTransactionalException {
        // Status types are not identified for SWIFT
        return StatusType.INVALID;
    }

    @Override
    public boolean isRejection(final Message message) throws CommonTransactionalException {
        return false;
    }


}
