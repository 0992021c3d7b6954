/*
 * Produces a SWIFT generic message from an MPM cancellation by applying a fixed stylesheet. The
 * only stylesheet parameter is the source's nostro account, and only when it is present.
 * deserialize does not parse the stylesheet output. It stores the raw text in the
 * NetworkDependentFormat field, marks the target as a SWIFT generic type, and postProcessing then
 * returns the target unchanged.
 */
package com.oblatro.mpm.mapping;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.XslParam;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MPMCancellationToSWIFTGenericXml extends DefaultXSLTransformationMapping {
	
	private static final String NETWORK_DEPENDENT_FORMAT = "NetworkDependentFormat";

	private static final String xslFile = "xsl/slcbacs/ISO20022_MPMCancellation_To_SWIFTGeneric.xsl";
	
	private static final Logger logger = Logger.getLogger(MPMCancellationToSWIFTGenericXml.class);
	
	@Override
	public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException, MessageException {
		
		// Returns the target untouched, adding no field changes after deserialize.
		return targetMsg;
	}
	
	@Override
	public List<XslParam> getXSLParamList(final Message sourceMsg) throws MessageException {
		// A blank or missing nostro account gives an empty list, so the stylesheet receives no
		// nostroAccount parameter.
		List<XslParam> paramList = new ArrayList<XslParam>();
		
		if(!Text.isBlank(sourceMsg.getString(Fields.NOSTROACCOUNT.getName())))
		{
			String nostroAccount = sourceMsg.getString(Fields.NOSTROACCOUNT.getName());
			if((MPMCancellationToSWIFTGenericXml.logger.isDebugEnabled())){
				MPMCancellationToSWIFTGenericXml.logger.debug("Retrieved nostroAccount from source message '" +nostroAccount +"'");
			}
			paramList.add(new XslParam("nostroAccount", nostroAccount));
		}
		return paramList;
	}

	@Override
	public String getXSLFileName(final TransformationMapping mapping) {
		return xslFile;
	}
	
	/**
	 *
	 * @param targetMessage
	 *            : The Target {@link Message} which is created
	 * @param mapping
	 *            : {@link TransformationMapping} Information
	 * @param transformedTxt
	 *            : TransformedMessage as String
	 * @param args
	 *            : Other objects
	 * @return : Target {@link Message}
	 * @throws Exception
	 *             : {@link MessageException},{@link DataTypeException}
	 */
	@Override
	protected Message deserialize(Message targetMessage,
			TransformationMapping mapping, String transformedTxt,
			Object... args) throws Exception {
		if(MPMCancellationToSWIFTGenericXml.logger.isDebugEnabled())
		{
			MPMCancellationToSWIFTGenericXml.logger.debug("The Transformed Message Text being sent to SWIFT Generic Message is \n "+transformedTxt);
		}
		// The transformed XML is not parsed into fields. The target only gets the SWIFT generic
		// type and the whole text in the NetworkDependentFormat field.
		targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), MessageType.SWIFT_GENERIC.getMessageType());
		targetMessage.setField(NETWORK_DEPENDENT_FORMAT, transformedTxt);
		return targetMessage;
	}
	

}
