/*
 * Converts an incoming SWIFT message into a target message through a fixed sequence of steps.
 * transform stores the source and target in fields and obtains a PACS adapter over the target from
 * the application context. It then runs doMapping, which calls the subclass's default-header hook,
 * the header mappers, the subclass's field mappers and the mandatory-field hook, in that order.
 * Subclasses supply the field mapper list and the two hooks, and read the shared fields and the
 * adapter set up here. Mapping and message failures reach the caller as
 * TransformationMappingException.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.mpm.mapping.swift.incoming.groupheaders.IncomingSwiftHeadersMapper;
import com.oblatro.mpm.mapping.swift.incoming.groupheaders.common.DestinationAddressHeaderMapper;
import com.oblatro.mpm.mapping.swift.incoming.groupheaders.common.PriorityHeaderMapper;
import com.oblatro.mpm.mapping.swift.incoming.groupheaders.common.SenderAddressHeaderMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractIncomingSwiftMapping extends AbstractTransformationMapping {

    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Set by transform on every call; the subclass hooks write the type and direction fields
     * straight onto it.
     */
    protected Message targetMessage;

    protected Message sourceMessage;

    /**
     * Starts as targetMessage in doMapping, is replaced by each mapper's return value, and is what
     * transform returns.
     */
    protected Message mappedMessage;
    /**
     * Built over targetMessage in transform, so the mandatory-field hooks that write through it
     * work only once transform has run.
     */
    protected PacsMessageAdapter pacsMessageAdapter;
    protected AbstractIncomingSwiftMapping mapper;

    protected MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Override
    public Message postProcessing(Message targetMsg, Message sourceMsg) throws MessageException {
        return targetMsg;
    }

    @Override
    public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo) throws MessageException {
        return mapInfo;
    }

    /**
     * The adapter has to exist before doMapping because the mandatory-field hooks use it. The cast
     * needs the target to be an XmlMessage; any other type throws ClassCastException, which the
     * catch below does not wrap.
     */
    @Override
    public Message transform(TransformationMapping mapping, Message sourceMessage,
                             Message targetMessage, Object... args) throws TransformationMappingException {
        this.sourceMessage = sourceMessage;
        this.targetMessage = targetMessage;
        try {
            pacsMessageAdapterFactoryImpl = AppContextManager
                                            .getBean(PacsMessageAdapterFactoryImpl.class);
            pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                                    (XmlMessage) targetMessage);
            return doMapping();
        } catch (MappingException | MessageException e) {
            throw new TransformationMappingException(e);
        }
    }

    /**
     * Default headers come first and mandatory fields last. The result is the value returned by
     * the last mapper run. With the ACKNAK mapping's five field mappers, that is whatever
     * F108MessageUserReferenceMapper returns. With no field mappers it is the last header mapper's
     * return, and with no mappers at all it stays targetMessage.
     */
    private Message doMapping() throws MappingException, MessageException {
        mappedMessage = targetMessage;
        doMappingDefaultHeaders();
        doMappingHeaders();
        doMappingFields();
        doMappingMandatoryFields();
        doMappingBlockHeaders();
        return mappedMessage;
    }

    /**
     * Called once per transform; the order of the list is the order in which the mappers run.
     */
    public abstract List<IncomingSwiftFieldsMapper> getFieldMappers();

    /**
     * Every mapper is passed the original source, the target and the shared adapter, not the
     * previous mapper's return.
     */
    private void doMappingHeaders() throws MappingException {
        List<IncomingSwiftHeadersMapper> mappers = getHeaderMappers();
        for (IncomingSwiftHeadersMapper mapper : mappers) {
            mappedMessage = mapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
        }
    }

    private void doMappingFields() throws MappingException {
        List<IncomingSwiftFieldsMapper> mappers = getFieldMappers();
        for (IncomingSwiftFieldsMapper mapper : mappers) {
            mappedMessage = mapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
        }
    }

    /**
     * Three header mappers run in this order: sender address, priority, destination address. A new
     * list is built on each call, and subclasses may override the method to change it.
     */
    protected List<IncomingSwiftHeadersMapper> getHeaderMappers() {
        List<IncomingSwiftHeadersMapper> mappers = new ArrayList<>();
        mappers.add(new SenderAddressHeaderMapper());
        mappers.add(new PriorityHeaderMapper());
        mappers.add(new DestinationAddressHeaderMapper());
        return mappers;
    }

    private void doMappingBlockHeaders() throws MessageException {

    }

    public abstract void doMappingDefaultHeaders() throws MessageException;
    public abstract void doMappingMandatoryFields() throws MessageException;
}
