package com.oblatro.fbpm.egach.statusidentifier;

import com.oblatro.fbpm.qatch.statusidentifier.QATCHStatusTypeIdentifier;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * EGACH status type identifier.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "EGACH")
public class EGACHStatusTypeIdentifier extends QATCHStatusTypeIdentifier {

}
