/*
 * Maps a source payment message into a SWIFT MT target using a fixed sequence of steps, leaving
 * the message-specific parts to subclasses. transform stores the source and target, reads the
 * direction from the source, builds a PACS adapter over the source and looks up a stored SWIFT
 * copy by the PACS message ID. doMapping then runs four steps in order: the subclass's default
 * headers, the shared header mappers, the subclass's field mappers, and finally the STP flag.
 * Every step works on shared instance fields, so one instance handles one message per transform
 * call. MappingException and MessageException are wrapped in TransformationMappingException, and
 * RepositoryCacheException passes out unchanged.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.OutgoingSwiftHeadersMapper;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common.DestinationAddressHeaderMapper;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common.PriorityHeaderMapper;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common.SenderAddressHeaderMapper;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common.SwiftBlock1Mapper;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common.SwiftBlock2Mapper;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common.SwiftBlock3Mapper;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common.SwiftBlock5Mapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractOutgoingSwiftMapping extends AbstractTransformationMapping {
	
    /**
     * Created with getClass(), so log lines carry the concrete subclass name rather than this base
     * class.
     */
    private final Logger logger = Logger.getLogger(getClass());

    protected Message targetMessage;
	protected Message sourceMessage;
    /**
     * Holds whatever the last header or field mapper returned, and that value is what doMapping
     * returns.
     */
    protected Message mappedMessage;
    /**
     * Looked up in transform before any mapping step runs, so subclasses can read it inside
     * doMappingDefaultHeaders.
     */
    protected Message originalSwiftCopy;
    protected PacsMessageAdapter pacsMessageAdapter;
	protected AbstractOutgoingSwiftMapping mapper;
	/**
	 * Taken from the source message's DIRECTION field. Subclasses later write OUTGOING into the
	 * target, but this field keeps the source's value and still drives the choice of header
	 * mappers.
	 */
	protected Direction direction;

	protected final String EMPTY_STRING = "";
	/**
     * Does the mapping to the targetMessage
     *
     * @param mapInfo    Instance of TransformationMapping containing information
     *                   for this transformation
     * @param srcMessage Message to transform
     * @param tgtMessage Initialized target message to populate fields into
     * @param args       Object []
     * @return Message - Returns the processed message from the transformation
     * @throws TransformationMappingException If one of the mapping methods throws an exception
     * @throws RepositoryCacheException if any repository lookups fail
     */
    @Override
    public Message transform(final TransformationMapping mapInfo,
            final Message srcMessage, final Message tgtMessage, final Object... args) 
            		throws TransformationMappingException, RepositoryCacheException {
        // Kept in fields because doMapping and the mapper steps take no parameters and read these
        // directly.
        this.targetMessage = tgtMessage;
        this.sourceMessage = srcMessage;
        
        try {
        	// Read before anything else because getHeaderMappers and the subclasses' default
        	// headers branch on it.
        	this.direction = Direction.fromString(sourceMessage.getString(Fields.DIRECTION.getName()));
            // The cast means the source must be an XmlMessage; any other Message type fails here
            // with a ClassCastException.
            this.pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) srcMessage);
            String transactionId = pacsMessageAdapter.getMessageId();
            this.originalSwiftCopy = SWIFTUtil.getSwiftMessageCopy(tgtMessage, transactionId);
            return doMapping();
        } catch (MappingException | MessageException e) {
            logger.info("Exception encountered when mapping MPMPayment to MT103.");
            throw new TransformationMappingException(e);
        }
    }
    
    private Message doMapping() throws MappingException, MessageException, RepositoryCacheException {
        mappedMessage = targetMessage;
        // Default headers must come first so that the message type and direction are already in
        // the target when the mappers run. The STP check runs last because it inspects the fully
        // mapped target.
        doMappingDefaultHeaders();
        doMappingHeaders();
        doMappingFields();
        doMappingSTPHeader();
        return this.mappedMessage;
    }

    private void doMappingHeaders() throws MappingException, MessageException, RepositoryCacheException {
    	List<OutgoingSwiftHeadersMapper> mappers = getHeaderMappers();
    	
    	for (OutgoingSwiftHeadersMapper mapper : mappers) {
    		// Each mapper is handed targetMessage, not the previous mapper's result; mappedMessage
    		// only keeps the latest return value.
    		mappedMessage = mapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
    	}
    }
    
    private void doMappingFields() throws MappingException, RepositoryCacheException {
    	List<OutgoingSwiftFieldsMapper> mappers = getFieldMappers();
    	
    	for (OutgoingSwiftFieldsMapper mapper : mappers) {
    		mappedMessage = mapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
    	}
    }

	private void doMappingSTPHeader() throws MessageException {
		SwiftStpIdentifier swiftStpIdentifier = new SwiftStpIdentifier();

		// Only targets named SWIFT_MT103 can be flagged. For example, an MT202 target skips the
		// STP check entirely and B3_VALIDATION is left untouched.
		if ((targetMessage.getMessageName().equals("SWIFT_MT103")) &&
			(swiftStpIdentifier.isStp(targetMessage, pacsMessageAdapter))){
			targetMessage.setField(SWIFTHeaderFields.B3_VALIDATION.getName(), "STP");
		}
	}

	/**
	 * Returns three mappers for any direction, or seven when the source direction is INCOMING.
	 * They are applied in list order, so the address and priority headers are always written
	 * before the block mappers.
	 */
	protected List<OutgoingSwiftHeadersMapper> getHeaderMappers() throws MessageException {
		List<OutgoingSwiftHeadersMapper> mappers = new ArrayList<>();
		mappers.add(new SenderAddressHeaderMapper());
		mappers.add(new DestinationAddressHeaderMapper());
		mappers.add(new PriorityHeaderMapper());

		if (direction == Direction.INCOMING) {	// For incoming messages also map SWIFT blocks 1, 2, 3 and 5
			mappers.add(new SwiftBlock1Mapper());
			mappers.add(new SwiftBlock2Mapper());
			mappers.add(new SwiftBlock3Mapper());
			mappers.add(new SwiftBlock5Mapper());
		}
		return mappers;
	}

	/**
	 * Called first in doMapping; direction, pacsMessageAdapter and originalSwiftCopy are already
	 * set when it runs.
	 */
	public abstract void doMappingDefaultHeaders() throws MessageException, RepositoryCacheException;
	
	public abstract List<OutgoingSwiftFieldsMapper> getFieldMappers();

	/**
	 * Default pass-through that returns the target unchanged; subclasses override it to adjust the
	 * mapped result.
	 */
	@Override
	public Message postProcessing(final Message targetMsg, final Message sourceMsg ) throws MessageException {
		return targetMsg;
	}

	/**
	 * Default pass-through; the mapping info is returned as received.
	 */
	@Override
	public TransformationMapping preProcessing(final Message sourceMsg, TransformationMapping mapInfo) throws MessageException, CommonTransactionalException {
		return mapInfo;
	}
}
