/*
 * Builds the SWIFT cancellation message for a cancellation source, as either MT192 or MT292. For
 * outgoing sources the type comes from the original payment, fetched through the MessageDA bean
 * using the original transaction ID. An MT192 is chosen when that payment's local instrument is
 * CTR, and an MT292 otherwise. For any other direction the type is copied from the stored SWIFT
 * copy that the base transform has already loaded. Five field mappers then fill the reference,
 * date/session, narrative and original-message fields.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92.F11SMTDateOrgnlMsgSessionInputSeqNumMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92.F20TransactionReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92.F21RelatedReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92.F79NarrativeDescOrgnlMsgMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92.FOriginalMessageFieldsMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ISO20022_MPMCancellation_To_SWIFT_MTn92 extends AbstractOutgoingSwiftMapping {

    private final Logger logger = Logger.getLogger(getClass());

    @Override
    public void doMappingDefaultHeaders() throws MessageException {
    	String messageType = "";
    	
		if (direction == Direction.OUTGOING) {
			// The test ignores case, so "ctr" or "CTR" gives MT192, while "BTR" or any other value
			// gives MT292.
			messageType = getOriginalLocalInstrumentType().equalsIgnoreCase("CTR") ? "MT192" : "MT292";
		} else {
			// originalSwiftCopy was set in transform before doMapping, so it is available at this
			// point.
			messageType = originalSwiftCopy.getString(Fields.EXTERNALMESSAGETYPE.getName());
		}

		targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), messageType);
        targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION.getType());
        // Written as OUTGOING whatever the source direction was; the base class's direction field
        // keeps the source value.
        targetMessage.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
    }

    @Override
	public List<OutgoingSwiftFieldsMapper> getFieldMappers() {
        logger.debug("Start of mapping of Outgoing Cancellation to SWIFT MT192 or MT292");
        // Mappers run in list order against the same target: 20, 21, 11S, 79, then the
        // original-message fields.
        List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<>();

        mappers.add(new F20TransactionReferenceMapper());
		mappers.add(new F21RelatedReferenceMapper());
        mappers.add(new F11SMTDateOrgnlMsgSessionInputSeqNumMapper());
        mappers.add(new F79NarrativeDescOrgnlMsgMapper());
        mappers.add(new FOriginalMessageFieldsMapper());

        return mappers;
    }
    
	/**
	 * Resolves the DAO from the application context on each call and loads the original payment by
	 * the transaction ID the adapter reports. It returns that payment's LOCALINSTRUMENTTYPE field.
	 */
	private String getOriginalLocalInstrumentType() throws MessageException {
    	String originalTxId = pacsMessageAdapter.getOriginalTransactionId();
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		Message originalMessage = messageDA.getByTransactionID(originalTxId);
		return originalMessage.getString(Fields.LOCALINSTRUMENTTYPE.getName());
	}
}
