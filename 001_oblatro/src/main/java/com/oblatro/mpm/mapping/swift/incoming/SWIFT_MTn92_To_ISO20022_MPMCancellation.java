/*
 * Maps an incoming MTn92 cancellation request onto an MPMCancellation message through three
 * overrides. doMappingDefaultHeaders writes the type and incoming direction on targetMessage.
 * doMappingMandatoryFields sets the creation time, original message name and transaction count on
 * pacsMessageAdapter. getFieldMappers lists the mappers for the sender and destination addresses
 * and for fields 11S, 20, 21 and 79.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation.DestinationAddressMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation.F11SMTDateOfOriginalMessageMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation.F20TransactionReferenceNumberMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation.F21RelatedReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation.F79NarrativeDescOrgnlMsgMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmcancellation.SenderAddressMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MTn92 mapper
 */
public class SWIFT_MTn92_To_ISO20022_MPMCancellation extends
		AbstractIncomingSwiftMapping {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Sets basic message fields in Outgoing Message.
	 */
	@Override
	public void doMappingDefaultHeaders() throws MessageException {
		targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMCancellation");
    	targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION.getType());
    	// Direction comes from the Direction enum here, whereas the payment mappings write the
    	// literal "I".
    	targetMessage.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
    	
    }

	/**
	 * Sets mandatory fields and fields with default values in Outgoing Message.
	 * Header fields are compulsory and default value is to be computed
	 */
	@Override
	public void doMappingMandatoryFields() throws MessageException {
		Calendar now = Calendar.getInstance();
		// The creation time is taken when mapping runs, from a calendar in the default time zone
		// and locale.
		pacsMessageAdapter.setCreationDateTime(now);
		// The cancelled original is always recorded as the PACS_008_001_01MPM type whichever MT
		// the n92 refers to, and field 11S goes to its own mapper instead of being used here.
		pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_008_001_01MPM.getType());
		pacsMessageAdapter.setNoOfTransactions(1L);
	}
	
	/**
	 * Returns fields mappers which can process incoming SWIFT mappings.
	 */
	@Override
	public List<IncomingSwiftFieldsMapper> getFieldMappers() {
		logger.debug("Entering information for SWIFT MTn92 to ISO20022 MPMCancellation");
		// A fresh list is built per call, with the two address mappers added ahead of the numbered
		// field mappers.
		List<IncomingSwiftFieldsMapper> mappers = new ArrayList<IncomingSwiftFieldsMapper>();
		
		mappers.add(new DestinationAddressMapper());
		mappers.add(new SenderAddressMapper());
		mappers.add(new F11SMTDateOfOriginalMessageMapper());
		mappers.add(new F20TransactionReferenceNumberMapper());
		mappers.add(new F21RelatedReferenceMapper());
		mappers.add(new F79NarrativeDescOrgnlMsgMapper());
		
		return mappers;
	}
}
