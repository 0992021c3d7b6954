/*
 * Picks, for each status message, the Fed message type and the concrete mapper, then forwards
 * transformation and post-processing to that mapper. preProcessing reads the direction and status
 * type of the source, chooses the Fed message name, stores the delegate in the mapper field and
 * writes the target type into the mapping info. transform and postProcessing only delegate, so
 * preProcessing must run first on the same instance or mapper is still null.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.csm.ITransformationMapping;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * Generic status handler. This decides which status mapping to use at
 * preProcessing based on the status/response identifier type.
 * 
 */
public class ISO20022_MPMStatus_To_FedStatus extends AbstractTransformationMapping {
	Logger logger = Logger.getLogger(ISO20022_MPMStatus_To_FedStatus.class);

	/**
	 * Assigned only in preProcessing and replaced on each call, so it holds the delegate chosen
	 * for the latest message.
	 */
	ITransformationMapping mapper;

	@Override
	public Message transform(TransformationMapping mapping, Message sourceMessage, Message targetMessage, Object... args)
	        throws TransformationMappingException, RepositoryCacheException {
		return mapper.transform(mapping, sourceMessage, targetMessage, args);
	}

	@Override
	public Message postProcessing(Message targetMsg, Message sourceMsg) throws MessageException {
		return mapper.postProcessing(targetMsg, sourceMsg);
	}

	@Override
	public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo)
	        throws MessageException, CommonTransactionalException {
		// The direction field must be present because equals is called on it directly; an outgoing
		// direction wins over any status type.
		String direction = sourceMsg.getString(Fields.DIRECTION.getName());

		FedMessageName fedMessageName = null;
		StatusType statusType = StatusTypeIdentifier.getStatusType(sourceMsg);
		// Example: an incoming message with status type REJECT gets FTA811 and the FTA811 status
		// mapper, while an incoming status that is neither REJECT nor ACCEPT gets FTR811.
		if (direction.equals(Direction.OUTGOING.getDirection()))
			fedMessageName = FedMessageName.FTI0811;
		else if (statusType == StatusType.REJECT)
			fedMessageName = FedMessageName.FTA811;
		else if (statusType == StatusType.ACCEPT)
			fedMessageName = FedMessageName.FTFR12;
		else
			fedMessageName = FedMessageName.FTR811;

		switch (fedMessageName) {
		// Outgoing messages and FTR811 share the FTI0811 mappers; only a positive or negative
		// response selects the response variant.
		case FTI0811:
		case FTR811:
			StatusType fedType = StatusTypeIdentifier.getStatusType(sourceMsg);
			/*
			 * When Response is known, use ISO20022_MPMResponse_To_FTI0811
			 * else use ISO20022_MPMStatus_To_FTI0811
			 */
			if (fedType.equals(StatusType.POSITIVE_RESPONSE) || fedType.equals(StatusType.NEGATIVE_RESPONSE))
				mapper = new ISO20022_MPMResponse_To_FTI0811();
			else
				mapper = new ISO20022_MPMStatus_To_FTI0811();
			break;
		case FTFR12:
			mapper = new ISO20022_MPMStatus_To_FTFR12();
			break;
		case FTA811:
			mapper = new ISO20022_MPMStatus_To_FTA811();
			break;
		}
		// The target type follows the chosen Fed name, not the mapper class, so FTR811 keeps its
		// own name even with an FTI0811 mapper.
		mapInfo.setTargetMessageType(fedMessageName.getMessageName());

		return mapInfo;
	}
}
