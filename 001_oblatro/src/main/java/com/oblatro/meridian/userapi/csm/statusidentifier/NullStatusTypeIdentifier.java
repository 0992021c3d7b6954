package com.oblatro.meridian.userapi.csm.statusidentifier;

import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Fallback identifier registered for the <code>INVALID</code> network. It always delivers an
 * <code>INVALID</code> <code>StatusType</code> and never reports a rejection.
 */
@Component
@Scope(value = "prototype")
@NetworkConfiguration(network = "INVALID")
public class NullStatusTypeIdentifier implements StatusTypeIdentifier {

	@Override
	public StatusType type(final Message msg) throws CommonTransactionalException {
		// The message is never read, so a null message still yields INVALID.
		return StatusType.INVALID;
	}

	@Override
	public boolean isRejection(Message status) throws CommonTransactionalException {
		return false;
	}
}
