package com.oblatro.fbpm.bacs.mapping.outgoing;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.ITransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Transform converts an ISO20022 Pain message to the appropriate ADDACS or BACSReport, based on
 * a) the mandate type (ADDACS only for direct debits), and
 * b) the request type (not used when Mandate is created because ExternalMessageType indicates the initiation).
 * 
 * In particular, notice that the request type is ignored for credit mandates; they are always
 * transformed by class.
 */
public class ISO20022_MPMMandateMessage_To_BACS_Format extends AbstractTransformationMapping {

	/**
	 * Amendment, cancellation and acceptance use these stylesheets; initiations and credit
	 * mandates go through the class mapping instead.
	 */
	private static final String AMENDMENT_XSL_FILENAME = "/com/oblatro/mpm/xsl/bacs/Pain_10_To_ADDACS.xsl";
	private static final String CANCELLATION_XSL_FILENAME = "/com/oblatro/mpm/xsl/bacs/Pain_11_To_ADDACS.xsl";
    private static final String ACCEPTANCE_XSL_FILENAME = "/com/oblatro/mpm/xsl/bacs/Pain_12_To_BACSReport_7002.xsl";
    
	/**
	 * The standard transform method
	 */
	@Override
	public Message transform(TransformationMapping mapInfo, Message sourceMessage, Message targetMessage, Object... args) throws TransformationMappingException {
		try
		{
			String requestType = sourceMessage.getString(MandateFields.REQUEST_TYPE.getName());
			String externalMessageType = sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
			/*
			 *  The null check prevents an NPE in the comparisons below
			 *  (an empty value is ignored by Text.isBlank(requestType) below)
			 */
			if (requestType == null) 
				requestType ="";
			/*
			 * If the mandate type is credit, use class transformation.
			 * The request type is ignored here.
			 */
			if (sourceMessage.getString(MandateFields.MANDATE_TYPE.getName()).equals(
						MandateType.DEBIT.getValue())) {
				/*
				 * Otherwise, for debits, transform according to request type,
				 * For new mandates (requesttype=Initiation), use class transformation
				 */
				if(externalMessageType.equals(RequestType.MANDATE_INITIATION.getExternalMessageType()) && 
					requestType.equals(RequestType.MANDATE_INITIATION.getType()))	{
					return  transformByClass(sourceMessage,  mapInfo);
				} else if (externalMessageType.equals(RequestType.MANDATE_AMENDMENT.getExternalMessageType()) || 
							requestType.equals(RequestType.MANDATE_AMENDMENT.getType())) {
					mapInfo.setXslFileName(AMENDMENT_XSL_FILENAME); 
				} else if (externalMessageType.equals(RequestType.MANDATE_CANCELLATION.getExternalMessageType()) || 
							requestType.equals(RequestType.MANDATE_CANCELLATION.getType())) {
					mapInfo.setXslFileName(CANCELLATION_XSL_FILENAME);
				}
				else if(externalMessageType.equals(RequestType.MANDATE_ACCEPTANCE.getExternalMessageType()) || 
						requestType.equals(RequestType.MANDATE_ACCEPTANCE.getType())) {
					mapInfo.setXslFileName(ACCEPTANCE_XSL_FILENAME);
				}
				/*
				 * Subsequent requests (other than acceptance) are transformed from the original message
				 */
				if (!Text.isBlank(requestType) && !requestType.equals(RequestType.MANDATE_ACCEPTANCE.getType())) {
					sourceMessage = MandateUtil.getOriginalMessage(sourceMessage);
					// the field EXTERNALMESSAGETYPE is inserted into the input doc
					mapInfo.setSourceMessageType(sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()));
				}
				return transformByXsl(sourceMessage, mapInfo);
			} else
				return transformByClass(sourceMessage,  mapInfo);
		}
		catch(final Exception e)
		{
			throw new TransformationMappingException(
					"Error encountered while " + "transforming message", e);
		}
	}
	
	
	/**
	 * Standard post-processing method. 
	 */
	@Override
	public Message postProcessing(Message targetMessage,Message sourceMessage) throws DataTypeException, MessageException {
		// The external type is always BACS advices, even for credit mandates, whose target type in
		// preprocessing is submissions.
		targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), BacsMessageType.BACS_ADVICES.getMessageName());
		targetMessage.setField(Fields.NETWORK.getName(), CSMNetwork.BACS.getName());
		targetMessage.setField(Fields.HOSTID.getName(), sourceMessage.getString(Fields.HOSTID.getName()));
		targetMessage.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
		return targetMessage;		
	}
	
	/**
	 * The standard pre-processing method, which sets the target message type.
	 */
	@Override
	public TransformationMapping preProcessing(Message sourceMessage, TransformationMapping mapInfo)
	throws DataTypeException, MessageException, CommonTransactionalException {
		// Debit mandates target BACS advices and all other types target submissions; a missing
		// mandate type throws here.
		if (sourceMessage.getString(MandateFields.MANDATE_TYPE.getName()).equals(MandateType.DEBIT.getValue()))
			mapInfo.setTargetMessageType(BacsMessageType.BACS_ADVICES.getMessageName());
		else
			mapInfo.setTargetMessageType(BacsMessageType.BACS_SUBMISSIONS.getMessageName());
		return mapInfo;
	}

	/**
	 * Retrieves the XSLT, and then does a transform.
	 * 
	 */
	private Message transformByXsl(Message sourceMessage, TransformationMapping mapInfo) throws TransactionalException	{
		Message targetMessage = getTargetMessage(mapInfo);
		return new DefaultXSLTransformationMapping().transform(mapInfo, sourceMessage, targetMessage);
	}

	/**
	 * Uses another transformation class to transform the message. This effectively means "chaining" transformations,
	 * in that this one takes care of pre- and post-processing for the other.
	 */
	private Message transformByClass(Message sourceMessage, TransformationMapping mapInfo) throws TransactionalException {
		// Runs the DDI mapping's own pre-processing, transform and post-processing in order. Its
		// pre-processing can change the target type before the message is created.
		Message targetMessage;
		final ITransformationMapping  mapper = new ISO20022_MPMMandate_To_BACS_DDI();
		mapInfo = mapper.preProcessing(sourceMessage, mapInfo);
		targetMessage = getTargetMessage(mapInfo);
		targetMessage = mapper.transform(mapInfo, sourceMessage, targetMessage);
		// Post-processing is skipped when the transform returns null, and null is then passed back
		// to the caller.
		if( targetMessage != null)
			targetMessage = mapper.postProcessing(targetMessage, sourceMessage);
		return targetMessage;
	}
	
	/**
     * Get new message
     * 
     * @param mapInfo the mapping holding the target node and message type
     * @return a new, empty target message
     * @throws TransformationMappingException if the message cannot be created
     */
    private Message getTargetMessage(final TransformationMapping mapInfo) throws TransformationMappingException {
            try {
            RepositoryCache repositoryCache = RepositoryCache.getInstance();
        final Message targetMessage =  repositoryCache.getNewMessage(mapInfo.getTargetNode(), mapInfo.getTargetMessageType());
        return targetMessage;
    } catch (final NoMessageDefinitionException e) {
        throw new TransformationMappingException(e);
    } catch (RepositoryCacheException e) {
        throw new TransformationMappingException(e);
    }
    }
}
