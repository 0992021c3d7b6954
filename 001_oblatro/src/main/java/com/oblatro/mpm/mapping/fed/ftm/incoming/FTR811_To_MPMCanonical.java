/*
 * Chooses, per message, the concrete mapping that turns an FTR 811 Funds Transfer message into MPM
 * canonical form. preProcessing reads the pacs type and, for status messages, the Fed subtype,
 * then stores the matching mapping in a field. transform and postProcessing simply delegate to
 * that stored mapping, so preProcessing must run first on the same instance.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.message.fed.FundsTransferMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FundsTransferMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.csm.ITransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class FTR811_To_MPMCanonical extends AbstractTransformationMapping{

	/**
	 * Remains null until preProcessing succeeds, and is replaced on each call.
	 */
	private ITransformationMapping mapper;
	@Override
	public Message transform(final TransformationMapping mapping, final Message sourceMessage, final Message targetMessage, final Object... args) throws TransformationMappingException,RepositoryCacheException 
	{
		return mapper.transform(mapping, sourceMessage, targetMessage, args);	
	}

	@Override
	public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws MessageException 
	{
		return mapper.postProcessing(targetMsg, sourceMsg);
	}

	@Override
	public TransformationMapping preProcessing(final Message sourceMsg, final TransformationMapping mapInfo)
	throws MessageException, CommonTransactionalException
	{

		final FundsTransferMessage ftm = new FundsTransferMessageImpl(sourceMsg);
		final PacsUtil.MeridianPacsType pacsType  = ftm.getPacsMessageType();

		// Only four pacs types are mapped; any other type throws instead of leaving mapper unset.
		switch (pacsType) {
		case ISO20022_MPMPAYMENT:
			mapper = new FTR811_To_ISO20022_MPMPayment ();
			break;
		case ISO20022_MPMCANCELLATION:
			mapper = new FTR811_To_ISO20022_MPMCancellation();
			break;
		case ISO20022_MPMDEBIT:
			mapper = new FTR811_To_ISO20022_MPMDebit();
			break;
		case ISO20022_MPMSTATUS:			
			// The subtype is read as a double and turned into text with String.valueOf before the
			// subtype lookup.
			final double subType = ftm.getType().getDouble(FedFields.SUBTYPE.getName());
			// Subtypes flagged as drawdown responses go to the response mapping, and all other
			// status subtypes go to the status mapping.
			if(FedSubtypes.forSubtype(String.valueOf(subType)).isFedDDResponse())
				mapper = new FTR811_To_ISO20022_MPMResponse();
			else
				mapper = new FTR811_To_ISO20022_MPMStatus();
			break;
		default:
			throw new CommonTransactionalException("Mapping cannot handle pacs message type " + pacsType.getType());
		}
		// The target type written into mapInfo is the pacs type found above, and the same mapInfo
		// object is returned.
		mapInfo.setTargetMessageType(pacsType.getType());

		return (mapInfo);
	}
}
