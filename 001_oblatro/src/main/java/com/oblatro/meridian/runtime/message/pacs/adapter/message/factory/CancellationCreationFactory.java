/*
 * Picks the CancellationCreator for a payment or debit message. It resolves a clearing network for
 * the adapter and, for STEP2, returns the SEPACancellationCreator bean from the application
 * context; any other network yields null.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class CancellationCreationFactory {

    public static CancellationCreator create(PacsMessageAdapter paymentOrDebitMessageAdapter) throws CommonTransactionalException {

        CSMNetwork network = getNetwork(paymentOrDebitMessageAdapter);

        // Networks are compared by name, not by enum identity.
        if (network.getName().equals(CSMNetwork.STEP2.getName())) {
            return AppContextManager.getBean(SEPACancellationCreator.class);
        }

        return null;

    }

    private static CSMNetwork getNetwork(PacsMessageAdapter paymentOrDebitMessageAdapter) {
        // The adapter is not consulted; STEP2 is always returned
        return CSMNetwork.STEP2;
    }
}
