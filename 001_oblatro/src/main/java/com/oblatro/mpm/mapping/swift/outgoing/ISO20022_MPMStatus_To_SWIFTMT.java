package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * ISO20022_MPMStatus_To_SWIFTMTxxx is the custom transformation mapping between the ISO20022 MPMStatus and SWIFT MTxxx
 *
 */
public class ISO20022_MPMStatus_To_SWIFTMT extends AbstractTransformationMapping
{
    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Set in preProcessing from the source message and kept in a field, so it describes only the
     * most recent message.
     */
    protected PacsMessageAdapter pacsMessageAdapter;
    /**
     * Chosen in preProcessing; transform and postProcessing delegate to it and depend on
     * preProcessing having run first for the same message.
     */
    protected AbstractOutgoingSwiftMapping mapper;


    /**
     * This method is used to trigger the transformation step for the actual incoming data.
     * 
     * @param mapInfo
     *            the mapInfo
     * @param targetMessage
     *            the targetMessage
     * @param sourceMessage
     *            the sourceMessage
     * @param objects
     * @return targetMessage
     */
    @Override
    public Message transform(TransformationMapping mapInfo, Message sourceMessage, Message targetMessage, Object... objects) throws TransformationMappingException,
            RepositoryCacheException
    {
        // this section gets invoked only after pre-processing is completed.
        return mapper.transform(mapInfo, sourceMessage, targetMessage, objects);
    }

    /**
     * Post processing can be used to edit the target Message before completion.
     * 
     * @param targetMessage
     *            the targetMessage to edit
     * @param sourceMessage
     *            the incoming message
     * @return targetMessage the edited targetMessage
     */
    @Override
    public Message postProcessing(Message targetMessage, Message sourceMessage) throws DataTypeException, MessageException
    {
        // this section gets invoked only after transformation is completed.
        return mapper.postProcessing(targetMessage, sourceMessage);
    }

    /**
     * This can be used to determine the target format for the transformation step
     * 
     * @param sourceMessage
     *            the sourceMessage
     * @param mapInfo
     *            the mapInfo
     * @return mapInfo
     */
    @Override
    public TransformationMapping preProcessing(Message sourceMessage, TransformationMapping mapInfo) throws DataTypeException, MessageException,
            CommonTransactionalException
    {
        // this section gets invoked before any actual processing (transformation) is done.
        pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMessage);
        // The returned name both selects the concrete mapper below and becomes the target message
        // type, so each case label must match a name this lookup can return.
        String targetMsgType = SWIFTUtil.getMessageNameByTransactionId(sourceMessage, pacsMessageAdapter.getMessageId());
        switch (targetMsgType)
        {
        // Each call replaces the mapper left by the previous message, so transform and
        // postProcessing always use the mapper chosen for the current source message.
        case "SWIFT_MT010":
            mapper = new ISO20022_MPMStatus_To_SWIFT_MT010();
            break;
        case "SWIFT_MT011":
            mapper = new ISO20022_MPMStatus_To_SWIFT_MT011();
            break;
        case "SWIFT_MT012":
            mapper = new ISO20022_MPMStatus_To_SWIFT_MT012();
            break;
        case "SWIFT_MT019":
            mapper = new ISO20022_MPMStatus_To_SWIFT_MT019();
            break;
        case "SWIFT_AckNak":
            mapper = new ISO20022_MPMStatus_To_SWIFT_ACKNAK();
            break;

        // An unmatched name leaves the mapper from the previous call in place, or null on the
        // first call, while the unmatched type is still set as the target.
        default:
            break;
        }
        mapInfo.setTargetMessageType(targetMsgType);
        return mapInfo;
    }

}
