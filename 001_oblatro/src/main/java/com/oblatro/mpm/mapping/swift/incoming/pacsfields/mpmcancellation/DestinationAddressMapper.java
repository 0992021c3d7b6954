/*
 * Puts the destination address, after removeLtFromBic, into the target message and passes the same
 * value to the adapter through setInstructedAgentBIC and setGrpHdrCdtrAgtBIC.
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
* <code>DestinationAddressMapper</code> assigns non repetitive {@link Fields#DESTINATIONADDRESS} to {@link PacsMessageAdapter#setInstructedAgentBIC(String)}.
*
*/

public class DestinationAddressMapper extends AbstractIncomingSwiftFieldsMapper {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	protected Message doMapping() throws MessageException {
		// No 8-character truncation happens here, so the target field and both adapter setters all
		// receive exactly the string that removeLtFromBic returned.
		String destinationAddress = SWIFTTranslationRulesUtil.removeLtFromBic(sourceMessage.getString(Fields.DESTINATIONADDRESS.getName()));
		logger.debug("Destination Address from MTn92 is {}", destinationAddress);
		targetMessage.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
		pacsMessageAdapter.setInstructedAgentBIC(destinationAddress);
		pacsMessageAdapter.setGrpHdrCdtrAgtBIC(destinationAddress);
		return targetMessage;
	}

}
