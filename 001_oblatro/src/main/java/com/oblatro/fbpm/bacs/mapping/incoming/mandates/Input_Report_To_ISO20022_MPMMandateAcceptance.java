/*
 * Builds an ISO 20022 mandate-acceptance message from a BACS input report. doMapping first runs
 * the inherited XSL transform with a fixed stylesheet, aimed at the ISO 20022 system and the BACS
 * mandate node. It then sets the message types and wraps the transformed target in a mandate
 * adapter. Through the adapter it adds a zero GBP collection and BACS user-defined fields, with
 * the mandate type set to credit. The pre- and post-processing hooks pass their inputs through
 * unchanged.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.mandates;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.mpm.framework.constant.CoreSystems;
import com.oblatro.meridian.mpm.framework.constant.impl.BacsQueue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.XslParam;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Input_Report_To_ISO20022_MPMMandateAcceptance extends AbstractXSLTransformationMapping implements Mapping
{

	private static Logger LOGGER = LoggerFactory.getLogger(Input_Report_To_ISO20022_MPMMandateAcceptance.class);

	@Autowired
	private MandateMessageAdapterFactoryImpl mandateMessageAdapterFactory;

	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MeridianException {
		TransformationMapping mapInfo = new TransformationMapping();
		mapInfo.setTargetMessageSystem(CoreSystems.ISO20022.getSystemName());
		mapInfo.setTargetNode(BacsQueue.BACS_MANDATE.getNodeName());
		// The adapter is created only after this transform, so the setters below act on the XML
		// that the stylesheet wrote into targetMsg.
		transform(mapInfo, sourceMsg, targetMsg);

		targetMsg.setField( MandateFields.EXTERNAL_MESSAGE_TYPE.getName(), PainUtil.MeridianExternalMessageName.MPMMandateAcceptance.getType());
		targetMsg.setField( MandateFields.MERIDIAN_MESSAGE_TYPE.getName(), PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance.getType());

		// The factory is used directly, so no cast to a specific adapter type is needed here.
		MandateMessageAdapter mandateMessageAdapter = mandateMessageAdapterFactory.getMandateMessageAdapter( (XmlMessage) targetMsg);

		final String hostId = sourceMsg.getString( Fields.HOSTID.getName() );

		// As with DDI initiations, the amount is fixed at zero in GBP and not read from the
		// report.
		mandateMessageAdapter.setCollectionAmount(BigDecimal.ZERO);
		mandateMessageAdapter.setCollectionCurrency("GBP");
		mandateMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.HOSTID.getName(), hostId);
		mandateMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.NETWORK.getName(), CSMNetwork.BACS.getName());
		mandateMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_GROUP_ID.getName(),MandateUserDefinedFields.MANDATE_GROUP_ID.getDefaultValue());

		// Unlike the group id, the mandate type does not take the field's default but is set
		// explicitly to the CREDIT value.
		mandateMessageAdapter.setUserDefinedFields(MandateUserDefinedFields.MANDATE_TYPE.getName(), MandateType.CREDIT.getValue());

	}

	/**
	 * Returns the transformed message as it is, adding nothing after the transform.
	 */
	@Override
	public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException, MessageException {
		return targetMsg;
	}

	/**
	 * Returns mapInfo unchanged, so the target system and node set in doMapping reach the
	 * transform as given.
	 */
	@Override
	public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo) throws DataTypeException, MessageException, CommonTransactionalException {
		return mapInfo;
	}

	/**
	 * No XSL parameters are built from the source message; null is returned in place of a list.
	 */
	@Override
	public List<XslParam> getXSLParamList(Message sourceMsg) throws MessageException {
		return null;
	}

	@Override
	public String getXSLFileName(TransformationMapping mapping) {
		// Every mapping argument gets the same stylesheet path, because the argument is not read.
		return "xsl/bacs/InputReport_To_Pain_12.xsl";
	}
}
