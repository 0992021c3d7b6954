/*
 * Chooses and delegates to a concrete SWIFT mapping per payment. preProcessing reads the local
 * instrument from the source through a PACS adapter and picks the matching mapper and target type.
 * transform and postProcessing then forward to that mapper, so preProcessing must run first on the
 * same instance. The chosen mapper keeps its own per-message state between those calls.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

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

public class ISO20022_MPMPayment_To_SWIFTMT extends AbstractTransformationMapping {

	protected PacsMessageAdapter pacsMessageAdapter;
	/**
	 * Set only by preProcessing, with a new mapper instance on each call; it stays unchanged when
	 * the instrument matches neither case.
	 */
	protected AbstractOutgoingSwiftMapping mapper;

	@Override
	public Message transform(final TransformationMapping mapInfo,
							 final Message srcMessage,
							 final Message tgtMessage,
							 final Object... args)
			throws TransformationMappingException, RepositoryCacheException {
		return mapper.transform(mapInfo, srcMessage, tgtMessage, args);
	}

	@Override
	public Message postProcessing(final Message targetMsg, final Message sourceMsg )
			throws DataTypeException, MessageException {
		return mapper.postProcessing(targetMsg, sourceMsg);
	}

	@Override
	public TransformationMapping preProcessing(final Message sourceMsg, TransformationMapping mapInfo)
			throws MessageException {
		pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMsg);
		String localInstrumentType = pacsMessageAdapter.getLocalInstrument();
		String targetMessageType = "";

		// BTR gives SWIFT_MT202 and CTR gives SWIFT_MT103. Any other value leaves the target type
		// as an empty string and leaves the mapper as it was, which is null on a fresh instance.
		switch (localInstrumentType) {
			case "BTR":
				targetMessageType = "SWIFT_MT202";
				mapper = new ISO20022_MPMPayment_To_SWIFT_MT202();
				break;
			case "CTR":
				targetMessageType = "SWIFT_MT103";
				mapper = new ISO20022_MPMPayment_To_SWIFT_MT103();
				break;
			default:
				break;
		}

		mapInfo.setTargetMessageType(targetMessageType);
		return mapInfo;
	}
}
