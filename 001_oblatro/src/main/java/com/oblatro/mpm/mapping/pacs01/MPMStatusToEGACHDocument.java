/*
 * Chooses the XSL stylesheet and the target ISO 20022 message type for each source status message.
 * preProcessing stores the chosen path in the transformationFile field and sets the target type on
 * the mapping info. getXSLFileName then returns that stored path, so preProcessing has to run
 * first on the same instance, or the name is null.
 */
package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

public class MPMStatusToEGACHDocument extends DefaultXSLTransformationMapping {
  private static final Logger logger = Logger.getLogger(MPMStatusToEGACHDocument.class);

  private String transformationFile;
  private final String RETURN_01_XSL = "xsl/generic/ISO20022_MPMStatus_To_ISO20022_Return_01.xsl";
  private final String STATUS_02_XSL = "xsl/generic/ISO20022_MPMStatus_To_ISO20022_Status_02.xsl";

  @Override
  public String getXSLFileName(final TransformationMapping mapping) {
    if (logger.isDebugEnabled()) {
      logger.debug("Retrieving xsl file: " + transformationFile);
    }
    return transformationFile;
  }

  @Override
  public TransformationMapping preProcessing(final Message sourceMsg,
      final TransformationMapping mapInfo) throws DataTypeException, MessageException,
      CommonTransactionalException {
    // Only a RETURN status selects the return stylesheet and ISO20022_RETURN_01. Every other
    // status type falls to the default and takes the status stylesheet with ISO20022_STATUS_02.
    switch (StatusTypeIdentifier.getStatusType(sourceMsg)) {
    case RETURN:
      transformationFile = RETURN_01_XSL;
      mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_RETURN_01.getType());
      break;
    default:
      transformationFile = STATUS_02_XSL;
      mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_STATUS_02.getType());
      break;
    }

    return mapInfo;
  }
}
