/*
 * Puts the sender address, after removeLtFromBic, into the target message and passes the same
 * value to the adapter through setInstructingAgentBIC and setGrpHdrDbtrAgtBIC.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* <code>SenderAddressMapper</code> assigns non repetitive {@link Fields#SENDERADDRESS} to {@link PacsMessageAdapter#setInstructingAgentBIC(String)}.
*
*/

public class SenderAddressMapper extends AbstractIncomingSwiftFieldsMapper {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	protected Message doMapping() throws MessageException {
		// The value returned by removeLtFromBic, not the raw source field, is what reaches the
		// target and both adapter setters, so all three hold identical text.
		String senderAddress = SWIFTTranslationRulesUtil.removeLtFromBic(sourceMessage.getString(Fields.SENDERADDRESS.getName()));
		logger.debug("Sender Address from MTn92 is {}", senderAddress);
		targetMessage.setField(Fields.SENDERADDRESS.getName(), senderAddress);
		pacsMessageAdapter.setInstructingAgentBIC(senderAddress);
		pacsMessageAdapter.setGrpHdrDbtrAgtBIC(senderAddress);
		return targetMessage;
	}
}
