/*
 * Maps an MPM cancellation into one of two SEPA cancellation formats. The choice depends on
 * whether the cancelled original's message name id starts with "pacs.003". preProcessing reads the
 * source document through a cancellation adapter, sets the target message type and stores the
 * matching XSL path in the transformationFile field. getXSLFileName only returns that field, so
 * preProcessing must run on this instance first, or the result is null. getXSLParamList gives the
 * stylesheet a destinationAddress parameter only in the pacs.003 case.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.XslParam;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

public class MPMCancellationToSEPACancellationXml extends DefaultXSLTransformationMapping {
  private static final Logger logger = Logger.getLogger(MPMCancellationToSEPACancellationXml.class);
  /**
   * XSL path chosen by the latest preProcessing call on this instance; null until the first call.
   */
  private String transformationFile;
	  
  public MPMCancellationToSEPACancellationXml() throws TransformerConfigurationException,
      DataTypeException, MessageException {
    super();
  }
  
  @Override
  public String getXSLFileName(TransformationMapping mapping) {
    if(logger.isDebugEnabled()) {
      logger.debug("Retrieving xsl file: "+transformationFile);
    }
    return transformationFile;
  }
  
  @Override
  public List<XslParam> getXSLParamList(Message sourceMsg) throws MessageException {
	XmlMessage xmlMessage = sourceMsg.getXmlMessage();
	// The cast assumes the factory yields a cancellation adapter for this document; any other
	// adapter type throws ClassCastException here.
	MPMCancellationPacsDocumentAdapter mpmCanc = (MPMCancellationPacsDocumentAdapter) PacsDocumentAdapterFactory
		.getPacsDocumentAdapter(xmlMessage.getXmlDocument());
	
	//Do not set XSL param in the case of IC Type
	if(!isForDD(mpmCanc)) return null;
	
	// For pacs.003 originals the result is never null: it is empty when the destination address is
	// blank, otherwise it holds that one parameter.
	List<XslParam> paramList = new ArrayList<XslParam>();
	
	// A blank or missing DESTINATIONADDRESS field adds no parameter, so the stylesheet does not
	// receive destinationAddress at all.
	if(!Text.isBlank(sourceMsg.getString(Fields.DESTINATIONADDRESS.getName()))) {
	
		String destinationAddress = sourceMsg.getString(Fields.DESTINATIONADDRESS.getName());
		
		if(logger.isDebugEnabled()) {			
			logger.debug("Retrieved destinationAddress from source message '"+destinationAddress+"'");
		}
		paramList.add(new XslParam("destinationAddress", destinationAddress));
	}	

	return paramList;
	
  }


  /**
   * True only for a non-null original message name id with the "pacs.003" prefix, e.g.
   * "pacs.003.001.02" gives true, "pacs.008.001.02" gives false and null gives false.
   */
  private boolean isForDD(MPMCancellationPacsDocumentAdapter mpmCanc) {
	String orgMsgName = mpmCanc.getOriginalMessageNameId();
	if(orgMsgName != null && orgMsgName.startsWith("pacs.003")){
		return true;
	}
	return false;
}
  
@Override
  public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo)
      throws DataTypeException, MessageException {
    if(logger.isDebugEnabled()) {
      logger.debug("Pre processing in MPMCancellationToSEPACancellationXml.java...");
    }
    
    XmlMessage xmlMessage = sourceMsg.getXmlMessage();
	MPMCancellationPacsDocumentAdapter mpmCanc = (MPMCancellationPacsDocumentAdapter) PacsDocumentAdapterFactory
		.getPacsDocumentAdapter(xmlMessage.getXmlDocument());	
	
	// Each branch sets the target type and the XSL path together, so the two always describe the
	// same output format.
	if(isForDD(mpmCanc)){
		mapInfo.setTargetMessageType("ISO20022_SEPADDCancellation");
		setTransformationFile("xsl/sepa/ISO20022_MPMCancellation_To_ISO20022_SEPADDCancellation.xsl");
	}
	else{
		mapInfo.setTargetMessageType("ISO20022_SEPACancellation");
		setTransformationFile("xsl/sepa/ISO20022_MPMCancellation_To_ISO20022_SEPACancellation.xsl");
	}
	
	return mapInfo;
  }
  
 private void setTransformationFile(String transformationFile) {
		this.transformationFile = transformationFile;
}
 
 
  
}
