/*
 * Turns a return message into an MPM status XML document by applying a fixed XSL stylesheet, then
 * adjusts the transformed result. getXSLFileName returns the same stylesheet path whatever mapping
 * it is given. postProcessing marks the transaction status of the target document as "RTN".
 */
package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

public class Return01ToMPMStatusXML extends DefaultXSLTransformationMapping
{

	private static final Logger logger = Logger.getLogger(Return01ToMPMStatusXML.class);
	
	public Return01ToMPMStatusXML() throws TransformerConfigurationException,
			DataTypeException, MessageException {
		super();
	}

	@Override
	public String getXSLFileName(TransformationMapping mapping) {
		
		if(logger.isDebugEnabled()){
			logger.debug("Retrieving xsl file...");
		}
		
		return "xsl/generic/ISO20022_Return_01_To_ISO20022_MPMStatus.xsl";
	}
	
	@Override
	public Message postProcessing(Message targetMsg, Message sourceMsg)
			throws DataTypeException, MessageException
	{
		if(logger.isDebugEnabled()){
			logger.debug("Post processing in Return01ToMPMStatus...");
		}
		
		XmlMessage xmlMessage = targetMsg.getXmlMessage();
		// The cast assumes the factory returns an MPMStatusPacsDocumentAdapter for the transformed
		// document, and any other adapter type throws ClassCastException.
		MPMStatusPacsDocumentAdapter mpmStatus =
				(MPMStatusPacsDocumentAdapter)PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlMessage.getXmlDocument());
		
		// The status is written through the adapter onto the target's XML document, and the same
		// target message is returned.
		mpmStatus.setTxSts("RTN");
		
		return targetMsg;
	}

}
